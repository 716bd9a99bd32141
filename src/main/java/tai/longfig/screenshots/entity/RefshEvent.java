package tai.longfig.screenshots.entity;

/**
 * A menu command for the private album's pages: 0 select mode, 1 select all, 2 leave select
 * mode, 3 to 6 the sort orders, 7 add.
 */
public class RefshEvent {
    public final int type;

    public RefshEvent(int type) {
        this.type = type;
    }
}
