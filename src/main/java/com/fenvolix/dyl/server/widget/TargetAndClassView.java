/*
 * A vertical layout that lets the user choose among targets and their classifications and hands
 * the choice to a listener. The three-argument constructor, which the other constructors chain to,
 * inflates the layout into this view, then runs findViews, then initViews. setData checks the
 * response, maps each TargetClass to its classification children and passes the result and the map
 * to TargetAdapter. Pressing the confirm button asks the adapter for FilterData built from its
 * current state and forwards it to OnSelectedListener.
 */
package com.fenvolix.dyl.server.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.common.SpaceDecoration;
import com.fenvolix.dyl.server.bean.TargetClass;
import com.fenvolix.dyl.server.bean.TargetClassChild;
import com.fenvolix.dyl.server.bean.TargetResponse;
import com.fenvolix.dyl.server.bean.TargetResponseResult;
import com.fenvolix.dyl.server.selection.TargetAdapter;
import com.dream.base.common.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetAndClassView extends LinearLayout {
    private RecyclerView recyclerView;
    private String TAG = "TargetAndClassView";
    private TargetAdapter classAdapter;
    private Button confirmButton;

    public TargetAndClassView(Context context) {
        this(context, null);
    }

    public TargetAndClassView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TargetAndClassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this view makes the inflated children reachable through this view's own
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.server_widget_target_and_class_choice, this, true);
        // findViews must run first because initViews uses the recyclerView it looks up. The
        // confirm listener reads classAdapter only when clicked, after initViews has set it.
        findViews();
        initViews();
    }

    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private void initViews() {
        classAdapter = new TargetAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceDecoration(getContext()));
        recyclerView.setAdapter(classAdapter);
    }

    public void setData(TargetResponse response) {
        // A null response or any non-zero code is only logged, and the adapter keeps whatever data
        // it had.
        if(response == null || response.getCode() != 0) {
            LogUtil.i(TAG, "数据解析失败");
        }else {
            LogUtil.i(TAG, "数据解析成功");
            TargetResponseResult result = response.getResult();
            if(result == null) {
                LogUtil.i(TAG, "数据解析失败");
            }else {
                List<TargetClass> targetAndClasses = response.getResult().getTargetAndClass();
                // Keyed by the TargetClass objects themselves, so entries that are equal under
                // TargetClass's equals and hashCode collapse, and the later one wins.
                Map<TargetClass, List<TargetClassChild>> map = new HashMap<>();
                for(int i = 0; i < targetAndClasses.size(); i ++){
                    TargetClass targetClass = targetAndClasses.get(i);
                    map.put(targetClass, targetClass.getClassification());
                }
                classAdapter.updateData(result, map);
            }


        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.container);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, so it reflects the selection held in the adapter at that
                // moment.
                TargetAdapter.FilterData filterData = classAdapter.buildFilterData();
                // With no listener set, the built filter data is discarded.
                if(onSelectedListener != null) {
                    onSelectedListener.onSelected(filterData);
                }
            }
        });
    }

    public interface OnSelectedListener {
        void onSelected(TargetAdapter.FilterData filterData);
    }

}
