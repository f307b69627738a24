package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout

/** The studio tab's views (layout native_vm_studio), looked up by NativeStudioFragment. */
class NativeStudioBinding(
    val appBarLayout: AppBarLayout,
    val manageCancelButton: AppCompatImageView,
    val backButton: AppCompatTextView,
    val deleteButton: AppCompatTextView,
    val vipBannerBackground: LinearLayout,
    val rewardButton: FrameLayout,
    val settingsButton: AppCompatImageView,
    val topBar: LinearLayout,
    val rewardBadge: AppCompatImageView,
    val rewardTip: AppCompatImageView,
    val vipBadgeIcon: AppCompatImageView,
    val vipIcon: AppCompatImageView,
    val emptyView: NestedScrollView,
    val manageBar: LinearLayout,
    val vipBanner: LinearLayout,
    val balanceGroup: LinearLayout,
    val rewardIcon: LottieAnimationView,
    val recyclerView: RecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    val vipTitleText: AppCompatTextView,
    val pointsText: AppCompatTextView,
    val vipBadgeText: AppCompatTextView,
)
