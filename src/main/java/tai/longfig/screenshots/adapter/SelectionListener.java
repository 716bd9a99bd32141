package tai.longfig.screenshots.adapter;

/**
 * What a selectable grid tells its screen: the number selected, and a tap outside select mode.
 */
public interface SelectionListener {
    void onSelectCountChanged(int count);

    void onItemClick(int position);
}
