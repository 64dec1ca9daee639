package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.smw.ui.activity.FeedbackActivity;

/**
 * The feedback entry of the voice search: opens FeedbackActivity and leaves the back stack as it was.
 */
public class FeedbackFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(getActivity(), FeedbackActivity.class));
		getFragmentManager().popBackStack();
	}
}
