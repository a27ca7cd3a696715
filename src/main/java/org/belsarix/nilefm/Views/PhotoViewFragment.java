/*
 * Shows one image whose address arrives in the fragment arguments under "lnkImage". onCreate reads
 * the address, and onCreateView binds the image view and has Picasso load the image into it.
 */
package org.belsarix.nilefm.Views;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import org.belsarix.nilefm.R;

public class PhotoViewFragment extends Fragment {

    @BindView(R.id.photo_view_image_view)
    ImageView imgView;

    String lnkImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the address stays null.
        if (getArguments() != null) {
            lnkImage = getArguments().getString("lnkImage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_photo_view, container, false);
        ButterKnife.bind(this, rootView);
        // fit() scales the image to the view's measured size, so the load waits until the view has
        // been laid out.
        Picasso.get().load(lnkImage).fit().into(imgView);
        Log.wtf("img", lnkImage);
        return rootView;
    }
}
