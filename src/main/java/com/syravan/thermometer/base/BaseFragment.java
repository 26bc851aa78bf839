package com.syravan.thermometer.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galridor.common.BaseApplication;
import cn.galridor.model.User;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.MainActivity;

/**
 * All fragments base on the {@code BaseFragment} that be managed by
 * the {@code MainActivity} activity.
 *
 */
public class BaseFragment extends Fragment {
	/**
	 * The title of the fragment.
	 */
	private TextView titleView;

	/**
	 * The back button.
	 */
	protected ImageView backImageView;

	/**
	 * The right button.
	 */
	protected ImageView rightImageView;

	/**
	 * The layout of the top in the fragment.
	 */
	private RelativeLayout topLayout;

	/**
	 * The layout of the content in the fragment.Convenient for the derived class
	 * to build the interface
	 */
	private FrameLayout contentLayout;

	/**
	 * The parent Activity of current fragment.
	 */
	protected MainActivity mainActivity;
	
	/**
	 * The current user of the application.
	 */
	protected User user;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity; attaching to any other activity throws
		// ClassCastException here.
		mainActivity=(MainActivity) context;
		}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comm_fragment_base, null);
		titleView = (TextView) view.findViewById(R.id.title);
		topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);		
		backImageView = (ImageView) view.findViewById(R.id.leftImageView);
		rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
		contentLayout = (FrameLayout) view.findViewById(R.id.contentLayout);
		// hasBackButton reads mainActivity, so this relies on onAttach having run first.
		if (hasBackButton()) {
			backImageView.setVisibility(View.VISIBLE);
			backImageView.setImageResource(R.drawable.back);
			backImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {				
					getActivity().finish();
				}
			});
		} else {
			backImageView.setVisibility(View.GONE);
		}
		
		// The right button always starts hidden; a subclass must show it after calling
		// super.onCreateView.
		rightImageView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is read only once, at creation, so a later change of current user is not seen
		// by this fragment.
		this.user = ((BaseApplication) getActivity().getApplication()).getCurrentUser();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}		

	/**
	 * Says if the fragment contains the back button.
	 * 
	 * @return True: contains the back button.
	 * 	False: not contains the back button. 
	 */
	public boolean hasBackButton() {
		// Whether the back button shows depends on the activity's isTestMode state, not on the
		// fragment.
		return this.mainActivity.isTestMode();
	}
	
	@Override
	public void onStart() {
		super.onStart();		
	}
		
	/**
	 * Use the layout set by the <code>setContentLayout</code> method to
	 * fill the content layout of the base fragment. The derived class
	 * should call the method to build the user interface.
	 * 
	 * @param layout
	 *            The layout id of the content.
	 */
	public void setContentLayout(int layout) {
		// contentLayout is only set in onCreateView, so this must be called after it. Clearing
		// first makes each call replace the previous content rather than stack on it.
		contentLayout.removeAllViews();
		View view = LayoutInflater.from(getActivity()).inflate(layout, null);			
		// The view was inflated without a parent, so its own root layout params are dropped; it is
		// set to fill the frame here.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, lp);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}	
	
	
	/**
	 * titleId is a string resource id, not text.
	 */
	public void setTitle(int titleId){
		titleView.setText(titleId);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
