/*
 * Supplies a fragment whose view is just the inflated fragment_news_two layout. Passing false lets
 * the fragment manager, not the inflater, attach it to the container.
 */
package com.dorlalia.kewaiwang.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlalia.kewaiwang.R;

public class NewsTwoFragment extends Fragment {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      return inflater.inflate(R.layout.fragment_news_two,container,false);
   }
}
