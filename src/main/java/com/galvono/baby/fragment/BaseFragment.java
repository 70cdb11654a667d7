/*
 * Base class for the app's fragments; its onStart only calls the Fragment implementation.
 */
package com.galvono.baby.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

   @Override
   public void onStart() {
      super.onStart();
   }
}
