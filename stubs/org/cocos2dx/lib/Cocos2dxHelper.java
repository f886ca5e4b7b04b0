// Stand-in for Cocos2d-x's Cocos2dxHelper (an engine, not rebuilt): there is no GL thread, so the task runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable task) {
        // Unlike Cocos2d-x, which queues the task for the GL thread and returns at once, this stub
        // runs it on the caller's thread and returns only after it finishes.
        task.run();
    }
}
