package com.calbeza.bet365App;

import android.content.Context;
import android.os.Bundle;

import com.orm.SugarApp;

/**
 * Base of the gaming applications. SugarApp initialises the Sugar ORM database that the model
 * entities are stored in.
 */
public abstract class GTBaseApplication extends SugarApp
{
    public abstract Bundle getPromotionPageBundle();

    public abstract void restrictLanguages(Context context);
}
