/*
 * Shows one image in a DragImageView and a one-based "n/total" label. onCreate reads the position
 * and onCreateView builds the view, after which onActivityCreated asks the host activity's loader
 * to fill the view. releaseImage frees the view's image afterwards.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ImageDetailActivity;
import com.renvino.supplier.util.AppUtils;
import com.renvino.supplier.image.ImageLoader;
import com.renvino.supplier.widget.DragImageView;

/**
 * Shows one image of {@link ImageDetailActivity} together with its position number.
 */
public class ImageDetailFragment extends Fragment {
    private int position;
    private DragImageView imageView;
    private ImageLoader loader;
    private View rootView;

	/**
	 * The zero-based position is stored in a Bundle under "resId" and read back in onCreate.
	 */
	public static ImageDetailFragment newInstance(int position) {
		final ImageDetailFragment f = new ImageDetailFragment();
		
		final Bundle args = new Bundle();
		args.putInt("resId", position);
		f.setArguments(args);
		
		return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (DragImageView) rootView.findViewById(R.id.imageView);
        imageView.setActivity(getActivity());
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the position is -1.
        position = getArguments() != null ? getArguments().getInt("resId") : -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The loader and the image load come only from an ImageDetailActivity host; the total in
        // the label is read from that loader's image source.
        if(ImageDetailActivity.class.isInstance(getActivity())) {
        	loader = ((ImageDetailActivity) getActivity()).getLoader();
        	loader.loadImage(position, imageView);
        }
        
        TextView pic_number_show = (TextView) rootView.findViewById(R.id.pic_number_show);
        // Shows the zero-based position as one-based, e.g. position 2 of 10 images reads "3/10".
        pic_number_show.setText(String.valueOf(position + 1).concat("/").concat(String.valueOf(loader.getImageSource().getCount())));
        
        // Taps go to the activity only when it implements View.OnClickListener and
        // AppUtils.isClickSupported() returns true.
        if(View.OnClickListener.class.isInstance(getActivity()) && AppUtils.isClickSupported()) {
        	imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    /**
     * Frees the image held for the view, clears its drawable and drops the reference, so the view
     * can't be used after this call.
     */
    public void releaseImage(){
        ImageLoader.release(imageView);
        imageView.setImageDrawable(null);
        imageView = null;
    }
}
