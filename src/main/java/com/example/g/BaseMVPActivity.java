/*
 * Creates the presenter in baseInit, so it exists before setView and init run.
 */
package com.example.g;

public abstract class BaseMVPActivity<P extends PresenterBase> extends BaseActivity implements ViewInterface{

	protected P presenter;

	@Override
	public void baseInit() {
		super.baseInit();
		presenter=initPresent();
	}
	public abstract P initPresent();

}
