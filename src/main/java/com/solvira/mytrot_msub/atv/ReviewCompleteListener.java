package com.solvira.mytrot_msub.atv;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Completion callback for the in-app review flow. The result carries no review outcome, so app
 * flow continues regardless.
 */
public class ReviewCompleteListener implements OnCompleteListener<Void> {

    /**
     * The argument is not kept.
     */
    public ReviewCompleteListener(OnCompleteListener<ReviewInfo> requestListener) {

    }

    @Override
    public void onComplete(Task<Void> task) {

        if(task != null) {
            String log = "ok ,, " + task.toString();
        }

        task.getResult();

        // The flow has finished. The API does not indicate whether the user
        // reviewed or not, or even whether the review dialog was shown. Thus, no
        // matter the result, we continue our app flow.
    }
}
