/*
 * Per-frame step that draws a circle of radius 80 times density around the animal's centre into
 * its path, one quadratic segment per run, and then hides the view. animationStep, offsetX,
 * offsetY and path live on GestureWizardAnimal and are advanced here. The parent view is disabled
 * while drawing and re-enabled once the animal is gone.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class GestureWizardAnimator
    implements Runnable
{

    final GestureWizardAnimal animal;
    private double angleStep;

    GestureWizardAnimator(GestureWizardAnimal gesturewizardanimal)
    {
        animal = gesturewizardanimal;
        // 2 * PI / 100: one full circle over 100 steps
        angleStep = 0.062831853071795868D;
    }

    public void run()
    {
        animal.framePending = false;
        // Step 0 only moves the pen to angle 0, which is the centre shifted right by the radius.
        if(animal.animationStep == 0)
        {
            animal.offsetX = (int)((float)animal.centerX + xOffset(animal.animationStep));
            animal.offsetY = (int)((float)animal.centerY + yOffset(animal.animationStep));
            animal.path.moveTo(animal.offsetX, animal.offsetY);
            if(animal.parentView != null)
                animal.parentView.setEnabled(false);
        } else
        if(animal.animationStep < 100)
        {
            int i = (int)((float)animal.centerX + xOffset(animal.animationStep));
            int j = (int)((float)animal.centerY + yOffset(animal.animationStep));
            // Advancing here and again at the end moves two steps per run: at step 1, angle 1 is
            // the control point and angle 2 the end point, and the run ends at step 3.
            animal.animationStep = 1 + animal.animationStep;
            animal.offsetX = (int)((float)animal.centerX + xOffset(animal.animationStep));
            animal.offsetY = (int)((float)animal.centerY + yOffset(animal.animationStep));
            animal.path.quadTo(i, j, animal.offsetX, animal.offsetY);
        } else
        if(animal.animationStep > 100)
        {
            // The step jumps from 99 to 101, so this runs on the call after the
            // circle closes.
            animal.setVisibility(View.GONE);
            if(animal.parentView != null)
                animal.parentView.setEnabled(true);
        }
        animal.invalidate();
        animal.animationStep = 1 + animal.animationStep;
    }

    private float xOffset(int i)
    {
        // The radius is 80 scaled by density; at density 2 the circle's radius is 160 px.
        return (float)(80D * Math.cos((double)i * angleStep)) * animal.density;
    }

    private float yOffset(int i)
    {
        return (float)(80D * Math.sin((double)i * angleStep)) * animal.density;
    }
}
