/*
 * Two boolean queries telling callers whether content can be pulled up or down.
 */
package com.dorlalia.kewaiwang.refresh_listview;

public interface Pullable {

	boolean canPullUp();

	boolean canPullDown();

}
