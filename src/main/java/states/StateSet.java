package states;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawable states of one state list item, as android.R.attr ids; a negated id means the
 * state must be absent.
 */
public class StateSet {

    /**
     * The state ids by their attribute name in a state list XML.
     */
    public static final Map<String, Integer> stateIdsByName = new HashMap<>();

    static {
        stateIdsByName.put("state_pressed", android.R.attr.state_pressed);
        stateIdsByName.put("state_focused", android.R.attr.state_focused);
        stateIdsByName.put("state_hovered", android.R.attr.state_hovered);
        stateIdsByName.put("state_selected", android.R.attr.state_selected);
        stateIdsByName.put("state_checkable", android.R.attr.state_checkable);
        stateIdsByName.put("state_checked", android.R.attr.state_checked);
        stateIdsByName.put("state_enabled", android.R.attr.state_enabled);
        stateIdsByName.put("state_activated", android.R.attr.state_activated);
        stateIdsByName.put("state_window_focused", android.R.attr.state_window_focused);
    }

    private final int[] states;

    public StateSet(int[] states) {
        this.states = states;
    }

    public StateSet(Integer[] states) {
        this.states = new int[states.length];
        for (int i = 0; i < states.length; i++) {
            this.states[i] = states[i];
        }
    }

    public int[] getStates() {
        return states;
    }
}
