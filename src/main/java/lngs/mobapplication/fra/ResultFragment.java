/*
 * A fragment whose only view is an image showing the bitmap stored in SilentLivenessImageHolder.
 */
package lngs.mobapplication.fra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lngs.mobapplication.R;
import lngs.mobapplication.slientlive.SilentLivenessImageHolder;

/**
 * 结果页，展示活体证据
 */
public class ResultFragment extends Fragment {

    private ImageView img_face;

    public ResultFragment() {
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        img_face = (ImageView) inflater.inflate(R.layout.fra_result, container, false);
        return img_face;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picture is read again on every resume, so after a repeated check the newest stored
        // picture replaces the older one.
        img_face.setImageBitmap(SilentLivenessImageHolder.getImageData());
    }
}
