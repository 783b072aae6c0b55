/*
 * Shows one page of the level map as a grid of level entries, driven by a LevelMapPagePresenter
 * through the LevelMapPageView contract. getInstance stores the entry list in the fragment
 * arguments under BUNDLE_LEVELS, the key the presenter's bindView reads before calling
 * populateLevelMap. After that, the presenter only asks for single cells to be redrawn through
 * updateItem. View binding and presenter attachment happen in onViewCreated and are undone
 * together in onDestroy.
 */
package by.brivenix.terraanimals.presentation.ui.level_map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BaseFragment;
import by.brivenix.terraanimals.presentation.common.data.list.LevelMapDecorator;
import by.brivenix.terraanimals.presentation.common.data.list.adapter.LevelMapAdapter;

import java.util.ArrayList;

public class LevelMapPageFragment extends BaseFragment<LevelMapPageView, LevelMapPagePresenter> implements LevelMapPageView {

    @BindView(R.id.linear_root)
    FrameLayout levelContainer;

    @BindView(R.id.recycler_level_map)
    RecyclerView levelMap;

    private Unbinder unbinder;
    private LevelMapAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds both fields before the presenter is attached, so any call that reaches
        // populateLevelMap finds levelMap already set.
        unbinder = ButterKnife.bind(this, view);
        // Attached before the base call, because the presenter's bindView fills the grid only when
        // isViewAttached() is true.
        getPresenter().attachView(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound fields and throws if it is called a second time, so it must run
        // exactly once per bind.
        unbinder.unbind();
        getPresenter().detachView();
    }

    @Override
    public LevelMapPagePresenter createPresenter() {
        return new LevelMapPagePresenter();
    }

    @Override
    public void populateLevelMap(ArrayList<LevelMap.LevelMapEntry> levelMapEntryList) {
        // The same column count feeds both the grid layout and the decorator, so the spacing
        // matches the layout.
        int columnCount = getResources().getInteger(R.integer.level_map_columns_count);
        levelMap.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        levelMap.addItemDecoration(new LevelMapDecorator(getResources().getInteger(R.integer.level_map_rows_count), columnCount));
        // The adapter is created only here, so updateItem must not be called before
        // populateLevelMap.
        adapter = new LevelMapAdapter(levelMapEntryList);
        levelMap.setAdapter(adapter);
    }

    @Override
    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public static Fragment getInstance(ArrayList<LevelMap.LevelMapEntry> levelMapEntryList) {
        Bundle args = new Bundle();
        // The list travels as a Serializable, so every entry it holds must be serializable as
        // well.
        args.putSerializable(LevelMapPageView.BUNDLE_LEVELS, levelMapEntryList);
        Fragment fragment = new LevelMapPageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
