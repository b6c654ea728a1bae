/*
 * Builds a ranking block: createView inflates the ranking layout, adds it to a parent and wraps
 * it, and the fluent setters then configure its titles, background, margins, head view and inner
 * RecyclerView. Each setter returns this so calls can be chained. Views looked up in the
 * constructor are null if the layout lacks their id. setAdapter and the title setters skip a null
 * view silently and setLayoutManager only logs, while the item-decoration, head and terminal
 * methods throw a checked Exception.
 */
package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;

public class RankingViewHolder extends BaseViewHolder {

    TextView tv_rank_title , tv_terminal_rank_title ;
    RelativeLayout rl_rank_head, rl_terminal_rank;
    RecyclerView  recyclerView;
    CommonAdapter adapter;

    public RankingViewHolder(View itemView) {
        super(itemView);
        tv_rank_title = itemView.findViewById(R.id.tv_rank_title);
        tv_terminal_rank_title = itemView.findViewById(R.id.tv_terminal_rank);
        rl_rank_head = itemView.findViewById(R.id.rl_ranking_head);
        rl_terminal_rank = itemView.findViewById(R.id.rl_terminal_rank);
        recyclerView = itemView.findViewById(R.id.recycler_rank);
    }

    public static RankingViewHolder createView(ViewGroup viewGroup) {
        // Inflating with the parent but attachToRoot false gives the view layout params from that
        // parent, and the addView below then attaches it; without that call the view stays out of
        // the hierarchy.
        View customView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_ranking_layout, viewGroup, false);
        viewGroup.addView(customView) ;
        RankingViewHolder viewHolder = new RankingViewHolder(customView);
        return viewHolder;
    }

    public RankingViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    public RankingViewHolder setAdapter(final RecyclerView.Adapter adapter ) {
        if(recyclerView != null ) {
            recyclerView.setAdapter(adapter);
        }
        return this ;
    }

    public RankingViewHolder setLayoutManager(RecyclerView.LayoutManager manager ) {
        if(recyclerView != null ) {
            recyclerView.setLayoutManager(manager);
        } else {
            // A missing RecyclerView is only logged through a stack trace; the call still returns
            // this, so chained calls go on without a layout manager.
            try {
                throw new Exception("the recyclerView is null,please create recyclerView");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this ;
    }

    public RankingViewHolder addItemDecoration(RecyclerView.ItemDecoration itemDecoration ) throws Exception {
        if(recyclerView == null) {
            throw new Exception("the recyclerView is null,please create recyclerView");
        }
        recyclerView.addItemDecoration(itemDecoration);
        return this ;
    }

    /**
     * getDrawable comes from the base holder; the drawable replaces the background of the whole
     * item, not just the list's.
     */
    public RankingViewHolder setBackground(int resId) {
       final Drawable backGroudDrawable = getDrawable(resId);
        itemView.setBackground(backGroudDrawable);
        return this ;
    }

    /**
     * Each call inflates resId into the head container and adds one more child, so calling it
     * twice leaves two head views.
     */
    public RankingViewHolder setRankHeadView(int resId) throws Exception {
        if(rl_rank_head == null ) {
            throw new Exception("the rank head viewGroup is null,please create it") ;
        }
        View headView = LayoutInflater.from(rl_rank_head.getContext())
                .inflate(resId, rl_rank_head, false);
        rl_rank_head.addView(headView);
        return this ;
    }

    public RankingViewHolder setRankTitle(String str ) {
        if(tv_rank_title != null ) {
            tv_rank_title.setText(str);
        }

        return this ;
    }

    public RankingViewHolder setTerminalRankTitle(String str ) {
        if(tv_terminal_rank_title != null ) {
            tv_terminal_rank_title.setText(str);
        }

        return this ;
    }

    /**
     * Throws rather than returning null, so callers must handle the missing container explicitly.
     */
    public RelativeLayout getRankHeadView() throws Exception {
        if(rl_rank_head == null ) {
            throw new Exception("the rank head viewGroup is null,please create it") ;
        }
        return rl_rank_head ;
    }

    public RelativeLayout getTerminalRankView() throws Exception {
        if(rl_terminal_rank == null ) {
            throw new Exception("the terminal rank viewGroup is null,please create it") ;
        }
        return rl_terminal_rank ;
    }

}
