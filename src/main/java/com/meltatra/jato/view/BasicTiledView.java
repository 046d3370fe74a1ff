/*
 * A concrete tiled view that adds no behavior; both constructors simply defer to
 * RequestHandlingTiledViewBase.
 */
package com.meltatra.jato.view;

public class BasicTiledView extends com.meltatra.jato.view.RequestHandlingTiledViewBase
{

    public BasicTiledView()
    {
    }

    public BasicTiledView(com.meltatra.jato.view.View parent, String name)
    {
        super(parent, name);
    }
}
