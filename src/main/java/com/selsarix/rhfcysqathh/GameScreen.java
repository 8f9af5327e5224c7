/*
 * Runs one level of a puzzle in which the pieces of a picture fall one at a time, and the player
 * steers each one sideways and presses stop to lock it into its column. The constructor takes the
 * next entry of the shared level list, shuffles its eight pieces and shows the first one. Each
 * frame, render moves the active piece through gamePlayCorrectPart, and stopButtonClickListener
 * scores or rejects that piece and moves on to the next. After the eighth piece, finishLevel ends
 * play, and render then runs either the sliding win animation with its next-level dialog or a
 * switch to LoseScreen. The score and the level count live in static fields of MainMenuScreen,
 * which are shared across screens.
 */
package com.selsarix.rhfcysqathh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class GameScreen implements Screen {

	/**
	 * Index into the shuffled parts array of the piece now in play; the pieces before it have
	 * already been placed or missed.
	 */
	int currentPart = 0;
	
	int ScreenWidth = Gdx.graphics.getWidth();
	int ScreenHeight = Gdx.graphics.getHeight();

	/**
	 * Width of one of eight equal column slots; at 480 pixels wide this is 60, the same margin the
	 * sideways clamp leaves at the right edge.
	 */
	int WIDTH = ScreenWidth / 8;
	
	boolean engineWorking = false;
	int countSpeed = 0;
	
	boolean isGame = true;
	/**
	 * Starts true and is cleared by any missed or lost piece; once isGame is false, render uses it
	 * to choose between the win animation and the lose screen.
	 */
	boolean levelComplete = true;
	boolean isCurrentPartCorrect = true;
	
	ForsageGame game;
	
	Stage stage;
	
	OrthographicCamera camera;

	/**
	 * Scale factors from a 480 by 800 design layout to the real screen; the sizes and positions
	 * below multiply by them.
	 */
	float	xPPi;
	float	yPPi;

	/**
	 * Piece height and the y of the row where pieces belong; at 800 pixels tall these are 220 and
	 * 150.
	 */
	int HEIGHT;
	int STOPLINE;

	Sound engineSound;
	Sound loseSound;
	Sound okSound;
	
	ArrayList<ImagePart> failParts;
	
	ImagePart[] parts;
	
	int SPEED;

	Texture backgr;
	Texture completeImage;
	Texture contour;	
	ImagePart currentFailPart;
	
	Rectangle fullImageBox;	
	Rectangle contourImageBox;
	Skin skin;
	
	Button stopButton;
	Button left;
	Button right;
	Label label;
	Button restartBut;
	Button winDialog;
	
	public GameScreen(ForsageGame game){
		this.game = game;
		stage = new Stage(new ScreenViewport());
		camera = new OrthographicCamera();
		camera.setToOrtho(false, ScreenWidth, ScreenHeight);
		xPPi = ScreenWidth / 480f;
		yPPi = ScreenHeight / 800f;
		HEIGHT = (int) (220 * yPPi);
		STOPLINE = (int) (150 * yPPi);		
		
		engineSound = Gdx.audio.newSound(Gdx.files.internal("engine.mp3"));
		loseSound = Gdx.audio.newSound(Gdx.files.internal("lose.mp3"));
		okSound = Gdx.audio.newSound(Gdx.files.internal("win.mp3"));

		failParts = new ArrayList<ImagePart>();
		// Speed grows with the number of levels already played, read before the increment below:
		// at 480 pixels wide, a count of 0 gives 90 pixels per second and a count of 2 gives 90 +
		// 70 * 2 * 0.2 = 118.
		SPEED = (int) (90 * xPPi + (70 * xPPi) *MainMenuScreen.currentLevel * 0.2);
		
		// After this increment, currentLevel - 1 is the index of this level in game.levels, and a
		// new GameScreen loads the following one.
		MainMenuScreen.currentLevel++;		
		backgr = new Texture("background.png");
		
		completeImage = game.levels.get(MainMenuScreen.currentLevel - 1).fullImage;
		contour = game.levels.get(MainMenuScreen.currentLevel - 1).contourImage;
		
		// The full-image box starts exactly over the contour, so the finished picture covers it
		// before it slides left.
		fullImageBox = new Rectangle(0, (150 * yPPi), ScreenWidth, (220 * yPPi));	
		contourImageBox = new Rectangle(0, (150 * yPPi), ScreenWidth, 220 * yPPi);
		
		skin = new Skin(Gdx.files.internal("skin.json"));
		skin.add("dialogbackground", new Texture("next_lvl_dial.png"));
		skin.add("restart", new Texture("restart.png"));
		
		skin.add("left", new Texture("left.png"));
		skin.add("right", new Texture("right.png"));
		skin.add("stop", new Texture("stop.png"));
		
		stopButton = new Button(skin.getDrawable("stop"));
		stopButton.setSize(280 * xPPi, 60 * yPPi);
		stopButton.setPosition(180 * xPPi, 50 * yPPi);
		
		left = new Button(skin.getDrawable("left"));
		left.setSize(75 * xPPi, 75 * yPPi);
		left.setPosition(20 * xPPi, 50 * yPPi);
		
		right = new Button(skin.getDrawable("right"));
		right.setSize(75 * xPPi, 75 * yPPi);
		right.setPosition(100 * xPPi, 50 * yPPi);
		
		label = new Label("0", skin, "titleblacklabel");
		label.getStyle().fontColor = skin.getColor("blue");
		label.setPosition(10, Gdx.graphics.getHeight() - 60 * yPPi);
		
		restartBut = new Button(skin.getDrawable("restart"));
		// Restart begins a whole new run: the score and level count go back to zero and the level
		// list is reshuffled, so the level order changes.
		restartBut.addListener(new ClickListener()
		{
		    @Override
		    public void clicked(InputEvent event, float x, float y)
		    {
		        super.clicked(event, x, y);
		        MainMenuScreen.points = 0;
		        MainMenuScreen.currentLevel = 0;
		        Collections.shuffle(GameScreen.this.game.levels);
		        GameScreen.this.game.setScreen(new GameScreen(GameScreen.this.game));
		    }
		});
		restartBut.setSize(75 * xPPi, 75 * yPPi);
		restartBut.setPosition(ScreenWidth - 90 * xPPi, ScreenHeight - 90 * yPPi);
		stage.addActor(restartBut);
		stage.addActor(label);
		
		stopButton.addListener(new ClickListener()
		{
		    @Override
		    public void clicked(InputEvent event, float x, float y)
		    {
		        super.clicked(event, x, y);
		        stopButtonClickListener();
		    }
		});
		
		// Empty on purpose; steering is read by polling isPressed each frame in the gameplay
		// methods.
		left.addListener(new ClickListener()
		{
		    @Override
		    public void clicked(InputEvent event, float x, float y)
		    {
		        super.clicked(event, x, y);
		    }
		});
		
		right.addListener(new ClickListener()
		{
		    @Override
		    public void clicked(InputEvent event, float x, float y)
		    {
		        super.clicked(event, x, y);
		    }
		});
		
		parts = new ImagePart[8];
		for(int i = 0; i < parts.length; i++){
			// Each piece starts at x 210 * xPPi just above the top edge, and its target is column
			// i on the stop line, so the unshuffled index fixes where it belongs.
			parts[i] = new ImagePart(game.levels.get(MainMenuScreen.currentLevel - 1).partsImages[i], new Rectangle((210 * xPPi), ScreenHeight, WIDTH ,HEIGHT), i, i*WIDTH, STOPLINE);
		}
		// Shuffling changes only the drop order; each piece keeps its own target column.
		shuffleArray(parts);
		// Only the first piece starts visible; randomizePart reveals the later ones.
		parts[currentPart].onScreen = true;
	}	
	
	@Override
	public void dispose() {
		// The full and contour images stay: they belong to the level list, which a restart plays again.
		stage.dispose();
		backgr.dispose();
		skin.dispose();
		engineSound.dispose();
		loseSound.dispose();
		okSound.dispose();
	}

	@Override
	public void hide() {
		// Every switch builds a new screen, so this one is freed, at the start of the next frame,
		// as render may still draw the controls after switching to LoseScreen.
		Gdx.app.postRunnable(this::dispose);
	}

	@Override
	public void pause() {

	}

	/**
	 * Each frame draws the background, then either the play scene or an end-of-level step, and
	 * finally the controls on top; the stage only routes input here, so its actors are drawn by
	 * hand.
	 */
	@Override
	public void render(float delta) {	
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    camera.update();
	    	
		// The label is refreshed every frame from the shared static score.
		label.setText("Score: " + MainMenuScreen.points);		
	    game.batch.begin();
		game.batch.disableBlending();
		game.batch.draw(backgr, 0, 0, ScreenWidth, ScreenHeight);
		game.batch.enableBlending();
		game.batch.end();
	    
		if(isGame){
			game.batch.begin();
			game.batch.draw(contour, contourImageBox.x, contourImageBox.y,ScreenWidth, 220 * yPPi);
			// Pieces stay drawn after they leave play, so placed and missed pieces remain visible.
			for(ImagePart ip : parts){
				if(ip.onScreen){
					game.batch.draw(ip.texture, ip.box.x, ip.box.y, WIDTH, HEIGHT);					
				}
			}			
			for(ImagePart fip : failParts){
				if(fip.onScreen){
					game.batch.draw(fip.texture, fip.box.x, fip.box.y, WIDTH, HEIGHT);
				}
			}
			game.batch.end();
			if(isCurrentPartCorrect){
				gamePlayCorrectPart();
			}else{
				gamePlayFailPart();
			}
			
		}else if(levelComplete){
			winFinishLevel();	
		}else{
			loseFinishLevel();
		}
		
		game.batch.begin();
		left.draw(game.batch, 1);
		right.draw(game.batch, 1);
		stopButton.draw(game.batch, 1);	
		label.draw(game.batch, 1);
		restartBut.draw(game.batch, 1);
		game.batch.end();		
	}
	
	/**
	 * The engine sound starts only once, guarded by engineWorking; after the picture has fully
	 * left the screen, the tenth level saves the best score and any other level shows the
	 * next-level dialog.
	 */
	private void winFinishLevel() {
		if(!engineWorking){
			engineSound.play();
			engineWorking = true;
		}
		game.batch.begin();
		game.batch.draw(completeImage, fullImageBox.x, fullImageBox.y ,ScreenWidth, HEIGHT);
		game.batch.end();
		
		countSpeed++;
		// The slide speeds up: countSpeed rises by one per frame, so frame n moves 2n times the
		// frame time; for example, the 60th frame at 1/60 s moves 2 pixels.
		fullImageBox.x -= (countSpeed*2 * Gdx.graphics.getDeltaTime());
		if (fullImageBox.x <= -ScreenWidth){								
			if(MainMenuScreen.currentLevel == 10){
				saveResult();
			}else{
				createWinDialog();	
				game.batch.begin();	
				winDialog.draw(game.batch, 1);				
				game.batch.end();
				
				
			}
		}		
	}
		
	/**
	 * Moves the active piece down at SPEED per second and sideways at 0.9 of that while an arrow
	 * is held, then clamps x so the piece stays on screen.
	 */
	private void gamePlayCorrectPart() {
		parts[currentPart].box.y -= SPEED * Gdx.graphics.getDeltaTime();		
		if(left.isPressed()){
			parts[currentPart].box.x -= (SPEED * 0.9 * Gdx.graphics.getDeltaTime());
		}
		if(right.isPressed()){
			parts[currentPart].box.x += (SPEED * 0.9 * Gdx.graphics.getDeltaTime());
		}
		if(parts[currentPart].box.x < 0){
			parts[currentPart].box.x = 0;
		}
		if(parts[currentPart].box.x > ScreenWidth - (60 * xPPi)){
			parts[currentPart].box.x = ScreenWidth - (60 * xPPi);
		}
		// A piece that drops 30 scaled units below its slot without being stopped is lost: the
		// level is marked failed and play moves on, or ends after the eighth piece.
		if(parts[currentPart].box.y <= parts[currentPart].stopY - (30 * yPPi)){
			levelComplete = false;
			loseSound.play();
			if(currentPart == 7){
				finishLevel();
			}else {
				parts[currentPart].onScreen = true;
				randomizePart();
			}			
		}
	}
	
	/**
	 * Moves a fail piece the same way; once it falls to 50 scaled units, just above the bottom
	 * controls, it is hidden and the next piece is chosen.
	 */
	private void gamePlayFailPart() {
		currentFailPart.box.y -= SPEED * Gdx.graphics.getDeltaTime();	
		if(left.isPressed()){
			currentFailPart.box.x -= (SPEED * 0.9 * Gdx.graphics.getDeltaTime());
		}
		if(right.isPressed()){
			currentFailPart.box.x += (SPEED * 0.9 * Gdx.graphics.getDeltaTime());
		}
		
		if(currentFailPart.box.x < 0){
			currentFailPart.box.x = 0;
		}
		if(currentFailPart.box.x > ScreenWidth - (60 * xPPi)){
			currentFailPart.box.x = ScreenWidth - (60 * xPPi);
		}
		
		if(currentFailPart.box.y <= 50 * yPPi){
			currentFailPart.onScreen = false;
			randomizePart();
		}			
	}
	

	
	private void randomizePart(){
		double rand = Math.random();
		
		if(rand >= 0){
			isCurrentPartCorrect = true;
			// Makes the next piece in the shuffled order the falling one; the correct-piece
			// callers check for the eighth piece first, so the index stays within the array.
			currentPart++;
			parts[currentPart].onScreen = true;
		}else {
			isCurrentPartCorrect = false;
			int randCar;
			do{
				randCar = (int) (Math.random()*10);			
			}while(randCar == MainMenuScreen.currentLevel -1);
			int randPart = (int) (Math.random()*8);

			currentFailPart = new ImagePart(game.levels.get(randCar).partsImages[randPart], new Rectangle((210 * xPPi), ScreenHeight, WIDTH ,HEIGHT), 0, WIDTH*0, STOPLINE);
			currentFailPart.onScreen = true;
			failParts.add(currentFailPart);		
		}		
	}	
	
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * A piece counts as placed only when both of its offsets from the slot are under 30 scaled
	 * units. At 480 by 800, offsets of 5 and 12 add 25 + 18 = 43 points, and the piece snaps
	 * exactly onto its slot, which finishLevel later compares against.
	 */
	private void stopButtonClickListener() { //main game listener
		if(isGame){
			if(isCurrentPartCorrect){
				int deltaX = (int) Math.abs((parts[currentPart].box.x - parts[currentPart].stopX));
				int deltaY = (int) Math.abs((parts[currentPart].box.y - parts[currentPart].stopY));
				
				if((deltaX < (30 * xPPi)) & (deltaY < (30 * yPPi))){
					MainMenuScreen.points = MainMenuScreen.points + (30 - deltaX);
					MainMenuScreen.points = MainMenuScreen.points + (30 - deltaY);
					parts[currentPart].box.x = parts[currentPart].stopX;
					parts[currentPart].box.y = parts[currentPart].stopY;
					okSound.play();					
				}else{
					levelComplete = false;
					loseSound.play();
				}
				// After either outcome play moves on; the eighth piece ends the level instead.
				if(currentPart == 7){
					finishLevel();
				}else{
					randomizePart();
				}					
			}else{
				levelComplete = false;
				loseSound.play();
				randomizePart();
			}
		}		
	}

	@Override
	public void show() {
		// The stage must receive touches for the buttons to report isPressed and clicks.
		Gdx.input.setInputProcessor(stage);

		stage.addActor(label);
		stage.addActor(left);
		stage.addActor(right);
		stage.addActor(stopButton);
		
	}
	
	/**
	 * Saving before the switch keeps a new best score even when the run ends in a loss.
	 */
	private void loseFinishLevel() {
		saveResult();
		game.setScreen(new LoseScreen(game));
	}

	/**
	 * Writes the score under BEST_SCORE_KEY and into MainActivity.bestScore only when it beats the
	 * current best, so an equal score is not written.
	 */
	private static void saveResult() {
		if(MainMenuScreen.points > MainActivity.bestScore){
			MainActivity.sp.edit().putInt("BEST_SCORE_KEY", MainMenuScreen.points).commit();
			MainActivity.bestScore = MainMenuScreen.points;
		}
	}

	/**
	 * Stops play and compares every piece's final box with its slot; render picks the matching
	 * ending on the next frame.
	 */
	private void finishLevel(){
		isGame = false;
		for(int i = 0; i < parts.length; i++){
			if((parts[i].box.x != parts[i].stopX) & (parts[i].box.y != parts[i].stopY)){
				levelComplete = false;
			}
		}		
	}
	
	/**
	 * Fisher–Yates shuffle: walking down from the last index, each slot swaps with a random index
	 * at or below it, so for eight pieces index 7 draws from 0..7, index 6 from 0..6, and so on.
	 */
	static void shuffleArray(ImagePart[] ar){	
	    Random rnd = new Random();
	    for (int i = ar.length - 1; i > 0; i--){
	      int index = rnd.nextInt(i + 1);	      
	      ImagePart temp = ar[index];
	      ar[index] = ar[i];
	      ar[i] = temp;
	    }
	}
	
	/**
	 * One falling piece: its texture, the box it is moved and drawn in, and its target corner
	 * stopX, stopY; onScreen decides whether render draws it.
	 */
	class ImagePart
	{		
        Texture texture;
        Rectangle box;
        boolean onScreen = false;
        public ImagePart(Texture texture, Rectangle box, int position, int stopX, int stopY)
        {
            this.texture = texture;
            this.box = box;
            this.position = position;
            this.stopX = stopX;
            this.stopY = stopY;
        }

        int position;
        int stopX;
        int stopY;
	}
	
	/**
	 * Builds a dialog button and adds it to the stage so it can take clicks; a click starts a new
	 * GameScreen, which loads the next level because its constructor advances currentLevel.
	 */
	private void createWinDialog(){	
		winDialog = new Button(skin.getDrawable("dialogbackground"));
		winDialog.setSize(350 * xPPi, 350 * yPPi);
		winDialog.setPosition((ScreenWidth / 2) - (175 * xPPi), (ScreenHeight / 2) - (175 * yPPi));
		winDialog.addListener(new ClickListener()
		{
		    @Override
		    public void clicked(InputEvent event, float x, float y)
		    {
		        super.clicked(event, x, y);		        
		        game.setScreen(new GameScreen(game));
		    }
		});
		stage.addActor(winDialog);			
	}	
}
