package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

/** View binding of layout fragment_template (TemplateFragment looks its views up and builds it). */
public final class FragmentTemplateBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View guideMask;

    @NonNull
    public final AppCompatButton retryButton;

    @NonNull
    public final ChipGroup historyChipGroup;

    @NonNull
    public final ConstraintLayout clSearchPanel;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final FrameLayout flSkeleton;

    @NonNull
    public final Group groupSearchSuggest;

    @NonNull
    public final ConstraintLayout clGuideline;

    @NonNull
    public final AppCompatImageView ivSearchCollapsed;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final LinearLayout llSearchHistory;

    @NonNull
    public final RecyclerView rvTemplate;

    @NonNull
    public final RecyclerView rvSearchRecommend;

    @NonNull
    public final RecyclerView rvSearchResults;

    @NonNull
    public final RecyclerView rvSearchWords;

    @NonNull
    public final RecyclerView rvTabBar;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final AppCompatTextView tvEmpty;

    @NonNull
    public final AppCompatTextView tvClearHistory;

    public FragmentTemplateBinding(
            @NonNull ConstraintLayout root,
            @NonNull View guideMask,
            @NonNull AppCompatButton retryButton,
            @NonNull ChipGroup historyChipGroup,
            @NonNull ConstraintLayout clSearchPanel,
            @NonNull FrameLayout flContainer,
            @NonNull FrameLayout flSkeleton,
            @NonNull Group groupSearchSuggest,
            @NonNull ConstraintLayout clGuideline,
            @NonNull AppCompatImageView ivSearchCollapsed,
            @NonNull LinearLayout llEmpty,
            @NonNull LinearLayout llSearchHistory,
            @NonNull RecyclerView rvTemplate,
            @NonNull RecyclerView rvSearchRecommend,
            @NonNull RecyclerView rvSearchResults,
            @NonNull RecyclerView rvSearchWords,
            @NonNull RecyclerView rvTabBar,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull AppCompatTextView tvEmpty,
            @NonNull AppCompatTextView tvClearHistory) {
        this.root = root;
        this.guideMask = guideMask;
        this.retryButton = retryButton;
        this.historyChipGroup = historyChipGroup;
        this.clSearchPanel = clSearchPanel;
        this.flContainer = flContainer;
        this.flSkeleton = flSkeleton;
        this.groupSearchSuggest = groupSearchSuggest;
        this.clGuideline = clGuideline;
        this.ivSearchCollapsed = ivSearchCollapsed;
        this.llEmpty = llEmpty;
        this.llSearchHistory = llSearchHistory;
        this.rvTemplate = rvTemplate;
        this.rvSearchRecommend = rvSearchRecommend;
        this.rvSearchResults = rvSearchResults;
        this.rvSearchWords = rvSearchWords;
        this.rvTabBar = rvTabBar;
        this.swipeRefresh = swipeRefresh;
        this.tvEmpty = tvEmpty;
        this.tvClearHistory = tvClearHistory;
    }
}
