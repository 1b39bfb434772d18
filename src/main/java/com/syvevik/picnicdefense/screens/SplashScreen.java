/*
 * Shows a full-screen logo that holds for two seconds, fades out over one second and then removes
 * itself. A timer set for three seconds then fades in a stretched splash image and a loading image
 * that keeps rotating. render clears to black and advances the stage each frame, and dispose
 * unloads the splash atlas.
 */
package com.syvevik.picnicdefense.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;

public class SplashScreen extends AbstractScreen {

    private TextureAtlas.AtlasRegion splashTexture = null;
    private TextureAtlas.AtlasRegion smartGamesLogo = null;
    private TextureAtlas.AtlasRegion loading = null;

    public SplashScreen(Game game) {
        super(game);

    }

    @Override
    public void show() {
        super.show();
        // Clearing the stage means a repeated show starts with no actors left over from an earlier
        // visit.
        stage.clear();


        final Image splashImage = Game.getAssetsManager().getImage("splashScreen");
        splashImage.setScaling(Scaling.stretch);
        splashImage.setAlign(Align.bottomLeft);
        splashImage.setWidth(getScreenWidth());
        splashImage.setHeight(getScreenHeight());

        final Image loadingImg = Game.getAssetsManager().getImage("load");
        // A negative x scale mirrors the image horizontally. Setting the origin to its centre
        // makes both the mirror and the later rotation pivot in place.
        loadingImg.setScale(-1, 1);
        loadingImg.setOrigin(loadingImg.getWidth() / 2, loadingImg.getHeight() / 2);
        // Subtracting half the image size from the screen centre puts the image's centre on the
        // screen centre.
        loadingImg.setPosition(getScreenCenterX() - loadingImg.getWidth() / 2, getScreenCenterY() - loadingImg.getHeight() / 2);

        Image logo = Game.getAssetsManager().getImage("stlogo");
        stage.addActor(logo);
        // The 2 s delay plus the 1 s fade adds up to 3 s, which matches the timer delay below, so
        // the splash appears just as the logo is removed.
        logo.addAction(sequence(delay(2), fadeOut(1f), removeActor()));
        logo.setScaling(Scaling.stretch);
        logo.setAlign(Align.bottomLeft);
        logo.setWidth(getScreenWidth());
        logo.setHeight(getScreenHeight());

        // show the splash image and spinning loader once the logo has faded out
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {

                // Setting alpha to 0 first keeps each image invisible on the frame it is added, so
                // it visibly fades in from nothing.
                splashImage.addAction(sequence(alpha(0f), fadeIn(1f)));
                // Rotating by -120 degrees per second forever gives one full turn every 3 seconds.
                loadingImg.addAction(sequence(alpha(0f), fadeIn(1f), forever(rotateBy(-120f, 1))));

                stage.addActor(splashImage);
                stage.addActor(loadingImg);

            }
        }, 3);


    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        Gdx.app.log(getClass().getSimpleName(), "unload splash textures");
        Game.getAssetsManager().unloadAtlas("splash-atlas/pages-info.atlas");
    }

}
