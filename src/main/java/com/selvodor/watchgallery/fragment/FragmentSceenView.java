package com.selvodor.watchgallery.fragment;

import androidx.fragment.app.Fragment;

/**
 * The full-screen view's fragment; it is handed the screen's extras as its arguments.
 */
public class FragmentSceenView extends Fragment {
}
