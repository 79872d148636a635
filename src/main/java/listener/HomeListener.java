package listener;

/**
 * The home screen as its channel strip (View_loopChannels) knows it; Home_Activity implements it.
 */
public interface HomeListener {
}
