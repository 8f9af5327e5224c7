/*
 * Shows the run's final score and the saved best over a lose background, and returns to the main
 * menu on any touch. The constructor loads the skin, scale factors, camera and background. show
 * then builds a top-aligned table of two labels from MainMenuScreen.points and
 * MainActivity.bestScore, so the values are read when the screen appears. Each frame, render draws
 * the background and then the stage, and polls for a touch.
 */
package com.selsarix.rhfcysqathh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class LoseScreen implements Screen{

	
	int ScreenWidth = Gdx.graphics.getWidth();
	int ScreenHeight = Gdx.graphics.getHeight();
	ForsageGame game;
	
	Skin skin;
	Label label;
	
	Label label2;
	Table table;
	
	Texture dial;
	
	Rectangle dialR;
	
	OrthographicCamera camera;    
    Stage stage;	
    Texture backgr;
    
    float xPPi;
	float yPPi;

        
	
    @Override
    public void dispose(){
        stage.dispose();
        skin.dispose();
        backgr.dispose();
    }
	
    @Override
    public void hide(){
        // Every switch builds a new screen, so this one is freed.
        dispose();
    }
    
    @Override
    public void pause(){}
    
    @Override
    public void render(float delta){
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.input.setInputProcessor(stage);
        
        camera.update();
        // Projecting through this screen's camera lets the background fill the window in screen
        // pixels.
        game.batch.setProjectionMatrix(camera.combined);

        game.batch.begin();
		game.batch.disableBlending();
		game.batch.draw(backgr, 0, 0, ScreenWidth, ScreenHeight);
		game.batch.enableBlending();
		game.batch.end();
		
        // The stage holds only the score table built in show.
        stage.draw();
                
        // A touch anywhere leaves the screen; the check runs after drawing, so this frame is still
        // shown.
        if(Gdx.input.isTouched()){
            game.setScreen(new MainMenuScreen(game));
        }        
       
    }
    
    @Override
    public void resize(int width, int height){}
    
    @Override
    public void resume(){}
    
    @Override
    public void show(){
    	table = new Table();	
    	label = new Label("Score: " + MainMenuScreen.points, skin, "titleblacklabel"); 
    	label2 = new Label("Best score: " + MainActivity.bestScore, skin, "titleblacklabel");
    	table.setFillParent(true);
        // Rows stack from the top, with 40 scaled units above the first one; at 800 pixels tall,
        // that is 40 pixels.
        table.top().padTop(40 * yPPi);
        table.columnDefaults(1);
        
        table.row().padTop(20 * yPPi);
        table.add(label).pad(20 * yPPi);        
        table.row().padTop(20 * yPPi);
        table.add(label2).pad(20 * yPPi);
        
        table.row();        
        stage.addActor(table);
    }
    
    public LoseScreen(final ForsageGame game){
        this.game = game;
        this.skin = new Skin(Gdx.files.internal("skin.json"));
        // The same 480 by 800 design scale that GameScreen uses.
        this.xPPi = ScreenWidth / 480f;
    	this.yPPi = ScreenHeight / 800f;
        skin.add("dialogbackground_lose", new Texture("gauge_red.png"));
        camera = new OrthographicCamera();
        camera.setToOrtho(false, ScreenWidth,ScreenHeight);
        stage = new Stage(new ScreenViewport());
    	if(Gdx.input.isTouched()){
            game.setScreen(new MainMenuScreen(game));
        }
    	backgr = new Texture("lose_back.png");
    }
}
