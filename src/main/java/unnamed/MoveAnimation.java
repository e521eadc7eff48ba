/*
 * Slides a MenuList from a start to an end position in at most three timed steps. The constructor
 * places the menu at the start, splits the distance into thirds by integer division and copies the
 * menu's bounds into the effect. The caller must then call step repeatedly. It moves the menu only
 * after 40 ms have passed and returns true while the animation goes on. isRunning reports whether
 * fewer than three steps have been taken.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class MoveAnimation extends Effect {
    private int steps;
    private long lastUpdateTime;
    private int stepX;
    private int stepY;
    private int targetX;
    private int targetY;
    static {
        CalraRel.classLoaded("am");
    }

    public final void paint(Graphics g) {
        super.target.paint(g);
    }

    public final boolean isRunning() {
        if (this.steps < 3) {
            return true;
        } else {
            return false;
        }
    }

    public MoveAnimation(MenuList targetComp, int startX, int startY, int endX, int endY) {
        super(targetComp);
        steps = 0;
        stepX = 0;
        stepY = 0;
        targetX = endX;
        targetY = endY;
        targetComp.setPosition(startX, startY);

        int deltaX = endX - startX;
        int deltaY = endY - startY;

        // Integer division truncates, so a move from 0 to 100 gives 33 per step, and the final
        // snap supplies the missing pixel. A distance under 3 gives a step of 0, so the first step
        // finds no change and snaps at once.
        stepX = deltaX / 3;
        stepY = deltaY / 3;

        super.x = super.target.x;
        super.y = super.target.y;
        super.width = super.target.width;
        super.height = super.target.height;

        lastUpdateTime = System.currentTimeMillis();
    }

    public final boolean step() {
        long currentTime;
        // step also returns false when under 40 ms have passed, so false alone does not mean the
        // animation has finished; isRunning tells the two apart.
        if ((currentTime = System.currentTimeMillis()) - lastUpdateTime >= 40L) {
            MenuList target;
            target = (MenuList)super.target;
            lastUpdateTime = currentTime;

            ++steps;

            final int prevX = target.getX();
            final int prevY = target.getY();

            target.setPosition(prevX + stepX, prevY + stepY);

            final int newX = target.getX();
            final int newY = target.getY();

            // From the third step on, or when a step no longer changes the position, the menu is
            // snapped to the exact target and false is returned.
            if (steps < 3 && (newX != prevX || newY != prevY)) {
                return true;
            }
            else {
                snapToTarget();
                return false;
            }
        } else return false;
    }

    private void snapToTarget() {
        // Setting steps to 3 makes isRunning return false.
        steps = 3;
        ((MenuList)super.target).setPosition(targetX, targetY);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("am");
    }

    public static void staticSuperCleaningRoutine() {}
}
