/*
 * Carries a chosen EGL config from the chooser to the UI thread, where run hands it, with the
 * chooser's surface format, to the cover screen.
 */
package com.welletec.android.library;

/**
 * Forwards chooser.surfaceFormat and chosenConfig to the cover screen's onConfigChosen when run.
 */
final class ConfigChosenTask implements Runnable
{
    private ConfigChooser chooser;
    private EglConfigSpec chosenConfig;
    
    ConfigChosenTask(ConfigChooser chooser, EglConfigSpec chosenConfig)
    {
        this.chooser = chooser;
        this.chosenConfig = chosenConfig;
    }
    
    public void run()
    {
        // Reads surfaceFormat when run, not when made, so it sees the chooser's value at that
        // moment.
        Gateway.getActivity().coverScreen.onConfigChosen(chooser.surfaceFormat, chosenConfig);
    }
}
