/*
 * Builds scene2d text buttons from the shared skin in three styles and rescales named fonts held
 * in the skin.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.syvevik.picnicdefense.screens.AbstractScreen;

public class StyleManager {

    public void setFontScale(String name, float scale) {
        // The font object is stored in the skin, so a new scale changes every widget that uses it.
        BitmapFont bf = Game.getSkin().get(name, BitmapFont.class);
        if (bf != null)
            bf.getData().setScale(scale);
    }

    public TextButton createSmallTextButton(String labelStr){
        TextButton smallBtn = new TextButton(labelStr, AbstractScreen.getSkin(), "button-small");
        // A bottom padding of -20 moves the label lower in the button; the pretty style below gets
        // no such offset.
        smallBtn.getLabelCell().padBottom(-20);
        return smallBtn;
    }

    public TextButton createDefaultTextButton(String labelStr){
        TextButton defaultBtn = new TextButton(labelStr, AbstractScreen.getSkin());
        defaultBtn.getLabelCell().padBottom(-20);
        return defaultBtn;
    }

    public TextButton createPrettyTextButton(String labelStr){
        return new TextButton(labelStr, AbstractScreen.getSkin(), "button-pretty");
    }

}
