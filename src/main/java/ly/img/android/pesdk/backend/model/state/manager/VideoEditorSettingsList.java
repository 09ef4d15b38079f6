package ly.img.android.pesdk.backend.model.state.manager;

import config.ConfigType;

/**
 * The {@link SettingsList} of the video editor: its states and settings are the video editor's.
 */
public class VideoEditorSettingsList extends SettingsList {
    public VideoEditorSettingsList() {
        super(ConfigType.VESDK);
    }
}
