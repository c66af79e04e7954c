package com.music.ui.qingUI;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * The volume slider: the progress slider's look, 80 px wide.
 */
public class VolumeSliderUI extends MusicSliderUI {

    public VolumeSliderUI(JSlider b) {
        super(b);
    }
    public void installUI(JComponent c) {
        super.installUI(c);
        c.setSize(80, 10);
        c.setPreferredSize(c.getSize());
    }
}
