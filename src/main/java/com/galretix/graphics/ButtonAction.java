/*
 * Callbacks a Button fires on a press inside it and on a release inside it.
 */
package com.galretix.graphics;

import com.galretix.deathtoflappy.model.ModelInput;

public interface ButtonAction
{
    void onButtonDown(ModelInput userInput);
    void onButtonUp(ModelInput userInput);
}
