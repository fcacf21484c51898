/*
 * Lists the logged-in user's course scores as plain text rows. The user id comes from the same
 * user_info uId key that LoginActivity writes. With no id, only a tip shows and nothing is
 * requested. Otherwise the scores load on an io thread and each course becomes one row in the
 * layout.
 */
package com.daltelor.wrggk.activity.mine.myscore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.data.LmsDataService;
import com.daltelor.wrggk.entity.ObjectEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The logged-in user's courses, each with the score the server computes from their answers.
 */
public class StudyFenFragment extends Fragment {
    private Disposable mDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.study_fen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_score);
        TextView tip = (TextView) view.findViewById(R.id.tv_score_tip);
        // A missing uId reads as empty, which is the same test MyApplication.isLogin uses.
        String userId = getActivity().getSharedPreferences("user_info", 0).getString("uId", "");
        if (TextUtils.isEmpty(userId)) {
            tip.setText("请先登入后查看成绩");
            return;
        }
        tip.setText("加载中…");
        mDisposable = Observable.fromCallable(() -> new LmsDataService(getActivity()).lstMyScores(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<ObjectEntity> courses) -> {
                    // When the user has no courses, only the tip saying so is shown and no rows
                    // are added.
                    tip.setText(courses.isEmpty() ? "还没有加入课程" : "课程成绩");
                    for (ObjectEntity course : courses) {
                        TextView row = new TextView(getActivity());
                        // Padding is in pixels, so the gap between rows changes with screen
                        // density.
                        row.setPadding(0, 24, 0, 24);
                        // Each row is the title, a full-width colon, the number and 分. A score of
                        // 80 gives "title：80分".
                        row.setText(course.getItemTitle() + "：" + course.getItemNum() + "分");
                        list.addView(row);
                    }
                }, e -> tip.setText("成绩加载失败：" + e.getMessage()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed with the view and not with the fragment, because the callbacks write into this
        // view's tip and list. It is null when no user was logged in.
        if (mDisposable != null) mDisposable.dispose();
    }
}
