/*
 * Asks the user to review the app in a dialog that shows one of two character images, chosen from
 * the current time, above three buttons. Every button pops the activity's fragment back stack to
 * close the dialog. The "no review" and "review" buttons also store true under "review_done" in
 * AppPref, and the review button first tries to open the app's Play Store page. The views are
 * looked up in onCreateView and used in onActivityCreated, so that order of calls is required.
 */
package org.pelrinix.calculator_komachi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * レビューダイアログ
 */
public class ReviewDialogFragment extends DialogFragment {
    // おねが小町画像
    public static final int[] RES_IMAGE = new int[]{
            R.drawable.onegai_komachi01,
            R.drawable.onegai_komachi02,
    };
    /**
     * Equals RES_IMAGE.length (2), so Utils.getRandomID returns 0 or 1 for any non-negative time
     * and always indexes RES_IMAGE in range.
     */
    private static final int MAX_IMAGE = RES_IMAGE.length;

    // おねがい小町
    private ImageView imageOnegai;
    // レビューボタン
    private Button buttonReview;
    // 今後レビューしないボタン
    private Button buttonNoReview;
    // 次にレビュー
    private Button buttonReviewLater;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The fields assigned below stay null until this runs, and the listeners in
        // onActivityCreated depend on them.
        View view = inflater.inflate(R.layout.review_dialog, null);
        imageOnegai = (ImageView) view.findViewById(R.id.imageCharacter);
        buttonReview = (Button) view.findViewById(R.id.buttonReview);
        buttonNoReview = (Button) view.findViewById(R.id.buttonNoReview);
        buttonReviewLater = (Button) view.findViewById(R.id.buttonReviewLater);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ランダムに画像を選ぶ
        long index = Utils.getRandomID(MAX_IMAGE);
        // The index is the current millisecond count modulo 2; for example, a time of 1001 gives 1
        // % 2 = 1, which selects the second image.
        imageOnegai.setImageResource(RES_IMAGE[(int) index]);

        // 次にレビューする
        buttonReviewLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogを消す
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // 今後レビューしない
        buttonNoReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppPref appPref = new AppPref(getActivity());
                // The flag is written before the back stack is popped, so it is stored even though
                // the dialog closes right after.
                appPref.write("review_done", true);
                // dialogを消す
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // レビューする
        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google Play Storeのページへ飛ばす
                final FragmentActivity activity = getActivity();
                // The boolean result is ignored, so "review_done" is stored below whether or not
                // the store page actually opened.
                showGooglePlayPage(activity);
                // 今後レビューしない
                final AppPref appPref = new AppPref(getActivity());
                appPref.write("review_done", true);
                // レビューの表示が終了したのでdialogを消す
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Google Play Storeへ飛ぶメソッド
     */
    private boolean showGooglePlayPage(FragmentActivity activity) {
        // getActivity() returns null once the fragment is detached; in that case nothing is
        // launched and the method reports false.
        if (activity == null)
            return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store page is started as a new task rather than on top of this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri
                    .parse("market://details?id=org.pelrinix.calculator_komachi"));
            // If no installed app handles the market: URI, this throws ActivityNotFoundException,
            // which is caught below and reported as false.
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Google Play Storeが存在しなかった場合
            return false;
        }
    }
}
