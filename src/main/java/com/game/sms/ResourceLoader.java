package com.game.sms;

import com.engine.data.DataDecoder;
import com.engine.data.GameData;
import com.engine.io.FileIO;
import com.engine.setup.GameSetup;
import com.game.GameContext;

/**
 * Progress thresholds: 12, 22, 32, 42 and 80 each mark a finished stage. From 80 the timer counts
 * up to 200.
 */
final class ResourceLoader extends Thread {
    final IntroScene owner;

    ResourceLoader(IntroScene owner) {
        this.owner = owner;
    }

    // Loads the level in stages; the scene's timer doubles as the progress value.
    @Override
    public final void run() {
        while (owner.timer < 200) {
            if (owner.timer <= 0) {
                // Stage one frees the previous level's resources and the shared background before
                // new data is loaded.
                GameContext.releaseScene();
                if (GameContext.backgroundImage != null) {
                    GameContext.backgroundImage.recycleSafely();
                    GameContext.backgroundImage = null;
                }
                GameContext.releaseStage();
                System.gc();
                owner.timer = 12;
            } else if (owner.timer < 15) {
                FileIO.loadFile(GameContext.sceneIndex, "data/m.bin");
                GameContext.loadMap(GameContext.sceneIndex);
                owner.timer = 22;
            } else if (owner.timer < 25) {
                int[] src = DataDecoder.decode(GameContext.sceneIndex);
                // The source must contain exactly three entries equal to 0, 1 or 2. With more, the
                // copy overruns loadedAnimations; with fewer, loadedAnimations keeps trailing zeros.
                GameContext.loadedAnimations = new int[src.length - 3];
                int j = 0;
                for (int i = 0; i < src.length; i++) {
                    if (src[i] == 0 || src[i] == 1 || src[i] == 2) {
                        continue;
                    }
                    GameContext.loadedAnimations[j++] = src[i];
                }
                owner.timer = 32;
            } else if (owner.timer < 35) {
                // The images must be loaded before the seed is set, because both use keyB.
                DataDecoder.loadImages("data/a.bin", GameContext.loadedAnimations, GameSetup.keyA, GameSetup.keyB);
                DataDecoder.setSeed(GameSetup.keyB);
                owner.timer = 42;
            } else if (owner.timer < 45) {
                GameSetup.load(GameContext.sceneIndex);
                GameContext.initActiveActors(GameData.sceneActors);
                owner.timer = 80;
            } else if (owner.timer < 200) {
                // These counts only pace the banner animation, 10 ms each. The loader exits at 200.
                owner.timer++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
