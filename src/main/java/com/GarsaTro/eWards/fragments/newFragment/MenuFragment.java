package com.GarsaTro.eWards.fragments.newFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.adapter.MenuHighLightAdapter;
import com.GarsaTro.eWards.adapter.MenuMainAdapter;
import com.GarsaTro.eWards.fragments.BaseFragment;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.MenuDataModel;
import com.GarsaTro.eWards.models.MenuMainmodel;
import com.GarsaTro.eWards.models.SubCatListITem;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.utilities.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The current outlet's menu: its bestsellers, then its supercategories with their categories.
 */
public class MenuFragment extends BaseFragment {
    View bestseller_lay;
    RecyclerView bestsellers, menu;
    TextView empty_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        bestseller_lay = view.findViewById(R.id.bestseller_lay);
        bestsellers = view.findViewById(R.id.bestsellers);
        menu = view.findViewById(R.id.menu_list);
        empty_view = view.findViewById(R.id.empty_view);
        // Both lists sit in one scroll view, which does the scrolling.
        bestsellers.setLayoutManager(new LinearLayoutManager(getActivity()));
        bestsellers.setNestedScrollingEnabled(false);
        menu.setLayoutManager(new LinearLayoutManager(getActivity()));
        menu.setNestedScrollingEnabled(false);
        getData();
        return view;
    }

    private void getData() {
        new ApiManager().service.getMenu("1381889", App.getMyOulet().id).enqueue(new MyCallBack<BaseModel<MenuDataModel>>(false) {
            @Override
            public void myResponse(BaseModel<MenuDataModel> model) {
                super.myResponse(model);
                // A failed or refused request shows the same as an empty menu.
                boolean ok = model != null && !model.error && model.data != null;
                List<SubCatListITem> best = ok && model.data.bestseller != null ? model.data.bestseller : new ArrayList<SubCatListITem>();
                List<MenuMainmodel> menuList = ok && model.data.menu != null ? model.data.menu : new ArrayList<MenuMainmodel>();
                bestseller_lay.setVisibility(best.isEmpty() ? View.GONE : View.VISIBLE);
                bestsellers.setAdapter(new MenuHighLightAdapter(getActivity(), best, true, MenuFragment.this));
                menu.setAdapter(new MenuMainAdapter(getActivity(), menuList, MenuFragment.this));
                empty_view.setText(App.getMyTheme().No_data_found_text);
                empty_view.setVisibility(best.isEmpty() && menuList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Once tv is laid out with text, cuts the text to maxLines lines ending in "... " + label;
     * tapping the label shows the whole text again. Text that fits is left as it is.
     */
    public void seeMoreThing(final TextView tv, final String text, final int maxLines, final String label) {
        tv.setText(text);
        tv.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv.getLayout();
                if (layout == null || layout.getLineCount() <= maxLines) return;
                String more = "... " + label;
                int line = maxLines - 1;
                // The last kept line ends one character before the point that leaves room for
                // "more" (the offset found is the nearest one, which may lie past that point).
                float room = layout.getWidth() - tv.getPaint().measureText(more);
                int cut = Math.max(layout.getLineStart(line), Math.min(layout.getLineEnd(line),
                        layout.getOffsetForHorizontal(line, room)) - 1);
                SpannableString shortText = new SpannableString(text.substring(0, cut).replaceAll("\\s+$", "") + more);
                shortText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        tv.setText(text);
                    }
                }, shortText.length() - label.length(), shortText.length(), 0);
                tv.setText(shortText);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }
}
