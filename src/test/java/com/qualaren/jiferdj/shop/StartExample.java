package com.qualaren.jiferdj.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualaren.jiferdj.shop.guide.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, the way Android runs it: the stand-in server is up, the launcher activity starts, the
 * splash delay passes, and the program is left on its home screen. Prints the screen's texts and
 * writes target/home.png. Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends Host {

	@Test
	public void start() throws Exception {
		Activity screen = open(SplashActivity.class, new Intent(app, SplashActivity.class));
		pass(2000);
		while (true) {
			Activity next = follow(screen);
			if (next == null) {
				break;
			}
			screen = next;
			if (screen.getClass().getSimpleName().equals("GuideActivity")) {
				// a first run: swipe to the guide's last page, whose button leads on
				((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
				settle();
				screen.findViewById(R.id.iv_start_weibo).performClick();
				settle();
			}
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getName() + " ==\n" + texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target", "home.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
