package ly.img.android.pesdk.ui.viewholder;

import java.util.Collections;
import java.util.Map;

import events.CallProvider;

/**
 * Provider of the {@link ColorViewHolder}: a colour swatch shows its item's fixed colour and
 * follows no editor event.
 */
public class ColorViewHolderCalls implements CallProvider {
    @Override
    public CallAction getInitCall() {
        return null;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return Collections.emptyMap();
    }
}
