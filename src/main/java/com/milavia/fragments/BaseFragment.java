/*
 * Empty Fragment subclass that declares no members and adds no behavior.
 */
package com.milavia.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
