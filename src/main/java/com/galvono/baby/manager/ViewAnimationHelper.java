/*
 * Runs view transitions. Tween animations from XML swap visibility between one view to show and
 * one or more views to hide, and property animators handle colours, integer values and a circular
 * reveal combined with a fade. The transition methods reuse the ten Animation objects that
 * loadAnimations creates, so each call first drops listeners left by an earlier transition and
 * then sets its own. Views to hide are handled one at a time: the end of each out animation calls
 * the same method again with the remaining views, and the new view animates in only after the last
 * one. One shared instance is reused, and each getInstance call gives it a new Context.
 */
package com.galvono.baby.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galvono.baby.R;
import com.galvono.baby.view.circularReveal.animation.CircularRevealAnimator;

/**
 * 视图动画帮助类，提供各种视图显示和消失的动画效果
 */
public class ViewAnimationHelper {

    /**
     * 动画完成回调接口
     */
    public interface AnimationCallback {
        void onFinished();
    }

    /**
     * Shared instance; getInstance replaces its context on every call.
     */
    private static ViewAnimationHelper instance;
    /**
     * Used only by loadAnimations to resolve the R.anim resources.
     */
    private Context context;

    // 预加载的动画
    private Animation viewInAnimation;
    /**
     * Each Animation object is shared by every call to its transition method, so a new transition
     * reuses and rewires the same object.
     */
    private Animation viewOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation alphaInAnimation;
    private Animation alphaOutAnimation;
    private Animation albumChoiceInAnimation;
    private Animation albumChoiceOutAnimation;

    /**
     * 构造函数，保存Context
     */
    public ViewAnimationHelper(Context context) {
        // Only stores the context; no animations are loaded here. A helper built this way needs
        // loadAnimations or updateContext before any transition method, whose fields would
        // otherwise still be null.
        this.context = context;
    }

    /**
     * Accepts a null array and skips null entries, so callers can pass their varargs unchecked.
     */
    private void clearAnimations(View... views) {
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    v.clearAnimation();
                }
            }
        }
    }
    /**
     * 单例模式获取实例
     */
    public static ViewAnimationHelper getInstance(Context context) {
        // Created on the first call; after that, the passed context replaces the stored one.
        if (instance == null) {
            instance = new ViewAnimationHelper(context);
        }
        // 更新Context并重新加载动画资源
        instance.updateContext(context);
        return instance;
    }

    /**
     * 颜色属性动画，对视图的整型颜色属性做渐变
     *
     * @param target 目标视图
     * @param property 属性名称
     * @param startValue 起始值
     * @param endValue 结束值
     */
    public void animateIntProperty(View target, String property, int startValue, int endValue) {
        // ObjectAnimator calls the target's setter for the property name, for example
        // setBackgroundColor(int) for "backgroundColor". ArgbEvaluator blends each colour channel
        // separately, so the values act as ARGB colours, not plain numbers.
        ValueAnimator animator = ObjectAnimator.ofInt(target, property, startValue, endValue);
        animator.setDuration(300);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    /**
     * 圆形展开/收缩动画，同时进行透明度动画
     *
     * @param view 目标视图
     * @param alpha 展开时的起始透明度，收缩时的结束透明度
     * @param cx 中心点X
     * @param cy 中心点Y
     * @param isReveal true 展开，false 收缩
     * @param listener 动画监听器
     */
    public void animateCircularReveal(View view, float alpha, float cx, float cy,
                                      boolean isReveal, AnimatorListenerAdapter listener) {
        // Stops any running tween animation so it doesn't fight the property animators started
        // below.
        view.clearAnimation(); // 清除视图上正在运行的动画

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(300);
        // The listener is attached to the set, so it gets one start and one end for both animators
        // together.
        if (listener != null) {
            animatorSet.addListener(listener);
        }

        // 透明度变化动画
        ObjectAnimator alphaAnimator;
        // A reveal fades from alpha up to 1 and a hide fades from 1 down to alpha, so alpha is the
        // faint end in both directions.
        if (isReveal) {
             alphaAnimator =  ObjectAnimator.ofFloat(view, "alpha", alpha, 1f);
        }else {
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, alpha);
        }

        // 以视图宽高中的较大值作为最大半径
        int maxRadius = Math.max(view.getWidth(), view.getHeight());

        // 构建圆形动画
        Animator circularAnimator = CircularRevealAnimator.createAnimator(
                view, (int) cx, (int) cy,
                (isReveal ? 0 : maxRadius),
                (isReveal ? maxRadius : 0),
                2);

        // 组装动画集合并启动
        animatorSet.playTogether(alphaAnimator, circularAnimator);
        // Both animators take the set's 300 ms duration and interpolator, which were set above.
        animatorSet.start();
    }

    /**
     * 加载常用动画资源
     */
    public void loadAnimations() {
        // 视图进出动画
        viewInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_in);
        // AnimationUtils.loadAnimation returns a new object each time, so reloading also drops
        // every listener set on the old objects.
        viewOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_out);

        // 底部滑入滑出动画
        bottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_out);

        // 顶部滑入滑出动画
        topInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_view_top_out);

        // 简单渐变动画
        alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
        alphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out);

        // 相册选择动画
        albumChoiceInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_album_choice_in);
        albumChoiceOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_album_choice_out);
    }

    /**
     * 更新Context并重新加载动画资源
     */
    public void updateContext(Context newContext) {
        // Animations loaded with the old context would stay in place, so they are reloaded as soon
        // as the context changes.
        this.context = newContext;
        loadAnimations(); // 重新加载动画资源
    }

    /**
     * 淡出旧视图，淡入新视图
     *
     * @param newShowView 将要显示的新视图
     * @param toHideViews 将要隐藏的旧视图
     */
    public void fadeOutViews(View newShowView, View... toHideViews) {

        // Stops animations still running on any involved view from a transition started earlier.
        clearAnimations(newShowView);
        clearAnimations(toHideViews);

        // Drops listeners left on these shared objects by an earlier call, so an old chain cannot
        // go on once this one starts.
        alphaOutAnimation.setAnimationListener(null);
        // 取消事件监听
        alphaInAnimation.setAnimationListener(null);


        // With nothing to hide, the new view is shown and faded in at once; newShowView must not
        // be null on this path.
        if (toHideViews == null || toHideViews.length == 0) {
            newShowView.setVisibility(View.VISIBLE);
            newShowView.startAnimation(alphaInAnimation);
            return;
        }

        // Only the first view is animated now; the rest wait until this animation ends.
        final View finalHideView = toHideViews[0];
        alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example with views A, B and C to hide: A's end calls fadeOutViews(new, B, C),
                // B's end calls fadeOutViews(new, C), and C's end fades the new view in. Each
                // nested call sets this same listener again.
                if (toHideViews.length > 1) {
                    // 递归处理剩余视图
                    View[] remainingViews = new View[toHideViews.length - 1];
                    System.arraycopy(toHideViews, 1, remainingViews, 0, toHideViews.length - 1);
                    fadeOutViews(newShowView, remainingViews);
                } else if (newShowView != null) {
                    newShowView.setVisibility(View.VISIBLE);
                    newShowView.startAnimation(alphaInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finalHideView.setVisibility(View.GONE);
        finalHideView.startAnimation(alphaOutAnimation);

    }

    /**
     * 底部滑出旧视图，滑入新视图
     */
    public void slideOutToBottom(View newShowView, View... toHideViews) {

        clearAnimations(newShowView);
        clearAnimations(toHideViews);

        bottomOutAnimation.setAnimationListener(null);
        bottomInAnimation.setAnimationListener(null);


        // Unlike fadeOutViews, the new view becomes VISIBLE only when the bottom-in animation
        // ends, not before it starts.
        if (toHideViews == null || toHideViews.length == 0) {
            bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newShowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            newShowView.startAnimation(bottomInAnimation);
            return;
        }

        // Each view to hide becomes GONE only when its slide ends, so it stays visible while it
        // slides out.
        bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // toHideViews here is the array passed to this call, which in a nested call is
                // already the shortened copy.
                toHideViews[0].setVisibility(View.GONE);
                toHideViews[0].clearAnimation();
                if (toHideViews.length > 1) {
                    // 递归处理剩余视图
                    View[] remainingViews = new View[toHideViews.length - 1];
                    System.arraycopy(toHideViews, 1, remainingViews, 0, toHideViews.length - 1);
                    slideOutToBottom(newShowView, remainingViews);
                } else if (newShowView != null) {
                    // A new listener is needed because the reset at the top of the final nested
                    // call removed the one from the empty-array path.
                    bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newShowView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    newShowView.startAnimation(bottomInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        toHideViews[0].startAnimation(bottomOutAnimation);

    }

    /**
     * 使用相册选择动画切换视图
     */
    public void animateAlbumChoice(View newShowView, View... toHideViews) {

        clearAnimations(newShowView);
        clearAnimations(toHideViews);

        albumChoiceOutAnimation.setAnimationListener(null);
        // 取消事件监听
        albumChoiceInAnimation.setAnimationListener(null);


        // Same flow as fadeOutViews, using the album-choice animations; the new view is VISIBLE
        // before its in animation starts.
        if (toHideViews == null || toHideViews.length == 0) {
            newShowView.setVisibility(View.VISIBLE);
            newShowView.startAnimation(albumChoiceInAnimation);
            return;
        }

        final View finalHideView = toHideViews[0];
        albumChoiceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the view just hidden before moving on to the
                // next one.
                toHideViews[0].clearAnimation();
                if (toHideViews.length > 1) {
                    // 递归处理剩余视图
                    View[] remainingViews = new View[toHideViews.length - 1];
                    System.arraycopy(toHideViews, 1, remainingViews, 0, toHideViews.length - 1);
                    animateAlbumChoice(newShowView, remainingViews);
                } else if (newShowView != null) {
                    newShowView.setVisibility(View.VISIBLE);
                    newShowView.startAnimation(albumChoiceInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finalHideView.setVisibility(View.GONE);
        finalHideView.startAnimation(albumChoiceOutAnimation);
    }

    /**
     * 顶部滑出旧视图，滑入新视图
     */
    public void slideOutToTop(View newShowView, View... toHideViews) {

        clearAnimations(newShowView);
        clearAnimations(toHideViews);

        topOutAnimation.setAnimationListener(null);
        // 取消事件监听
        topInAnimation.setAnimationListener(null);


        // Same pattern as slideOutToBottom with the top animations: the new view becomes VISIBLE
        // when its slide in ends, and each hidden view becomes GONE when its slide out ends.
        if (toHideViews == null || toHideViews.length == 0) {
            topInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newShowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            newShowView.startAnimation(topInAnimation);
            return;
        }

        final View finalHideView = toHideViews[0];
        topOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only now, after its slide out has finished, then its animation is cleared
                // before the chain continues.
                toHideViews[0].setVisibility(View.GONE);
                toHideViews[0].clearAnimation();
                if (toHideViews.length > 1) {
                    // 递归处理剩余视图
                    View[] remainingViews = new View[toHideViews.length - 1];
                    System.arraycopy(toHideViews, 1, remainingViews, 0, toHideViews.length - 1);
                    slideOutToTop(newShowView, remainingViews);
                } else if (newShowView != null) {
                    // Set again for the same reason as in slideOutToBottom: the reset at the start
                    // of this nested call left topInAnimation without a listener.
                    topInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newShowView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    newShowView.startAnimation(topInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finalHideView.startAnimation(topOutAnimation);

    }

    /**
     * 使用视图进出动画切换视图
     */
    public void scaleOutViews(View newShowView, View... toHideViews) {

        clearAnimations(newShowView);
        clearAnimations(toHideViews);

        viewOutAnimation.setAnimationListener(null);
        // 取消事件监听
        viewInAnimation.setAnimationListener(null);


        // Mixes both patterns: each view to hide becomes GONE before its out animation starts,
        // while the new view becomes VISIBLE only when viewInAnimation ends.
        if (toHideViews == null || toHideViews.length == 0) {
            viewInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    newShowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            newShowView.startAnimation(viewInAnimation);
            return;
        }

        final View finalHideView = toHideViews[0];
        viewOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished out animation before the next view is handled or the new
                // view animates in.
                toHideViews[0].clearAnimation();
                if (toHideViews.length > 1) {
                    // 递归处理剩余视图
                    View[] remainingViews = new View[toHideViews.length - 1];
                    System.arraycopy(toHideViews, 1, remainingViews, 0, toHideViews.length - 1);
                    scaleOutViews(newShowView, remainingViews);
                } else if (newShowView != null) {
                    viewInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            newShowView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    newShowView.startAnimation(viewInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finalHideView.setVisibility(View.GONE);
        finalHideView.startAnimation(viewOutAnimation);

    }

    /**
     * 整形变化动画效果
     */
    public void animateIntValue(int startValue, int endValue,
                                ValueAnimator.AnimatorUpdateListener listener, long duration) {
        // The listener receives each Integer from startValue to endValue through getAnimatedValue,
        // over duration milliseconds. DecelerateInterpolator makes the steps smaller toward the
        // end, so the value settles gently on endValue.
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.start();
    }
}
