/*
 * Adds nothing to BaseTouchLifeModule; all behaviour is inherited from it.
 */
package com.daltedex.smartdialer.touchlife;

public class TouchLifeDefault extends BaseTouchLifeModule{

}
