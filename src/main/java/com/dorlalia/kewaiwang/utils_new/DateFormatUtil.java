package com.dorlalia.kewaiwang.utils_new;

/**
 * The chat screens' name for the shared date helper; the methods are those of utils.DateFormatUtil.
 */
public class DateFormatUtil extends com.dorlalia.kewaiwang.utils.DateFormatUtil {
}
