package timeline.view.base;

/**
 * 控件
 */
public class TimeLineContainer extends BaseTimeLineLayout {
}
