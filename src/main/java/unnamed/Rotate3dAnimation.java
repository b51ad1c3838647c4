/*
 * View animation that turns its target about the Y axis between two angles, using a camera depth
 * and a vertical centre given at construction.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;
    private float depth;
    private float centerY;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float depth, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.depth = depth;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Interpolates linearly between the two angles, so going from 0 to 90 gives 45 at time
        // 0.5.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float mCenterX = depth;
        float mCenterY = centerY;
        final Matrix matrix = t.getMatrix();

        // Beyond plus or minus 76 degrees the rotation snaps to a full 90, without the depth
        // shift.
        if (degrees <= -76.0f) {
            camera.save();
            camera.rotateY(-90.0f);
            camera.getMatrix(matrix);
            camera.restore();
        } else if (degrees >= 76.0f) {
            camera.save();
            camera.rotateY(90.0f);
            camera.getMatrix(matrix);
            camera.restore();
        } else {
            camera.save();
            // Shifting along z by depth, rotating, then shifting back moves the rotation axis
            // depth units along z.
            camera.translate(0.0f, 0.0f, mCenterX);
            camera.rotateY(degrees);
            camera.translate(0.0f, 0.0f, -mCenterX);
            camera.getMatrix(matrix);
            camera.restore();
        }
        // The pre and post translations move the pivot to (depth, centerY), with depth also
        // serving as the x pivot.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }

    /**
     * The camera is created here, so initialize must run before applyTransformation; the Animation
     * framework calls it first.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
