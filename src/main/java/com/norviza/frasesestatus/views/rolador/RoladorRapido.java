/*
 * A custom view drawn beside a RecyclerView as a draggable handle. posicao, a fraction from 0 to
 * 1, is shared both ways. The list's scroll listener sets it from the scroll offset, while touches
 * set it from the finger's height and scroll the list to the matching item. setRecyclerView must
 * be called, with an adapter already set, before the first touch.
 */
package com.norviza.frasesestatus.views.rolador;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fast scroller drawn beside a RecyclerView: dragging the handle scrolls the list to the matching
 * place, and the handle follows the list as it scrolls.
 */
public class RoladorRapido extends View {

    private final Paint alca = new Paint();
    private RecyclerView recyclerView;
    /** Where the handle stands, from 0 (top) to 1 (bottom). */
    private float posicao;

    public RoladorRapido(Context context, AttributeSet attrs) {
        super(context, attrs);
        alca.setColor(0xFF607D8B);
    }

    public void setRecyclerView(RecyclerView r) {
        recyclerView = r;
        r.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // alcance is how far the list can scroll: a range of 1000 and an extent of 200
                // give 800, and an offset of 400 then gives posicao 0.5. A list that fits on
                // screen gives 0 and keeps the handle at the top.
                int alcance = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                posicao = alcance > 0 ? (float) rv.computeVerticalScrollOffset() / alcance : 0;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The handle is one eighth of the view's height, and its top travels over the remaining
        // height. A height of 800 gives a 100-pixel handle whose top is at 350 when posicao is
        // 0.5.
        float altura = getHeight() / 8f;
        float topo = posicao * (getHeight() - altura);
        canvas.drawRect(0, topo, getWidth(), topo + altura, alca);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int acao = e.getActionMasked();
        if (acao != MotionEvent.ACTION_DOWN && acao != MotionEvent.ACTION_MOVE)
            return super.onTouchEvent(e);
        // The value is clamped, so a touch above or below the view still maps to the first or last
        // item. With 21 items, y = 400 in a height of 800 gives 0.5, and the list scrolls to
        // position round(0.5 × 20) = 10.
        posicao = Math.max(0, Math.min(1, e.getY() / getHeight()));
        int total = recyclerView.getAdapter().getItemCount();
        // With no items there is nothing to scroll to, but the handle still moves.
        if (total > 0)
            recyclerView.scrollToPosition(Math.round(posicao * (total - 1)));
        invalidate();
        return true;
    }

}
