/*
 * Groups one level's textures: the finished picture, its outline and the piece images that
 * GameScreen drops one per column.
 */
package com.selsarix.rhfcysqathh;

import com.badlogic.gdx.graphics.Texture;

public class Level {

	Texture fullImage;
	Texture contourImage;
	Texture[] partsImages;
	
	
	
	public Level(Texture fullImage, Texture contourImage, Texture[] partsImages) {
		super();
		this.fullImage = fullImage;
		this.contourImage = contourImage;
		this.partsImages = partsImages;
	}
	
}
