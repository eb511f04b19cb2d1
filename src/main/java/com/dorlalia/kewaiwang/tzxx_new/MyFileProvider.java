package com.dorlalia.kewaiwang.tzxx_new;

import android.support.v4.content.FileProvider;

/**
 * The app's own FileProvider (authority com.dorlalia.kewaiwang.tzxx in the manifest), a subclass
 * so that its entry cannot clash with the providers of the libraries.
 */
public class MyFileProvider extends FileProvider {
}
