/*
 * Animates the chat list's overscroll bounce, one step per run, by reading and changing state kept
 * on the BounceListView: visible positions, velocity, and the scrolling, decay and stop flags.
 * While scrolling, each run reposts the list's scrollRunnable after frameDelay. Past the top or
 * bottom edge, velocity is decayed by elapsed time and damped, reversed when the edge row would
 * cross the padding, and cleared once it falls below MIN_VELOCITY. When the list is idle and
 * untouched, it snaps to the top or holds the bottom row in place. Any exception is swallowed, so
 * a failing step just ends the animation.
 */
package com.lanretia.ladychat;

/** Handles bounce animation for chat list */
class BounceScroller implements Runnable
{
	/**
	 * Shared with the list, not copied: every flag and velocity change here is seen by the list's
	 * own code.
	 */
	final BounceListView listView;

	BounceScroller(BounceListView bounceListView)
	{
		listView = bounceListView;
	}

	@Override
	public void run()
	{
		try
		{
			// Stop pending run
			listView.handler.removeCallbacks(listView.scrollRunnable);
			
			// Both ends are past their limits only when the whole content fits on screen; a
			// requested stop then ends at once, with no repost.
			if (listView.stopPending && listView.firstVisible < listView.headerCount
				&& listView.lastVisible >= listView.adapterCount)
			{
				// Stop now and don't schedule another run
				listView.stopPending = false;
				listView.scrolling = false;
			}
			else if (listView.scrolling)
			{
				// Scrolled past the top
				if (listView.firstVisible < listView.headerCount)
				{
					if (listView.lastVisible >= listView.adapterCount)
					{
						// A zero-distance scroll replaces any running scroll before the state is
						// reset.
						listView.smoothScrollBy(0, 0);
						listView.scrolling = false;
						listView.decayPending = false;
						listView.velocity = 0;
					}
					
					// Apply decay
					if (listView.decayPending)
					{
						listView.decayPending = false;
						long timeMillis = System.currentTimeMillis();
						float timeOffset = (timeMillis - listView.lastTime) / 1000f;
						// Divides by one plus the seconds since lastTime: with lastTime 500 ms ago
						// and velocity 30, the velocity becomes 20; it runs once per decayPending.
						listView.velocity = listView.velocity / (timeOffset + 1);
					}
					
					if (listView.firstVisible == listView.headerCount)
						listView.decayPending = false;
					
					if (listView.childCount > listView.headerCount)
					{
						// The child at index headerCount among the visible children is the first
						// content row while the headers are still on screen.
						listView.edgeChild = listView.getChildAt(listView.headerCount);
						
						// See if we reached top of list
						if (listView.edgeChild.getTop() + listView.velocity < listView.padding)
						{
							// The sign flips so the next frames move away from the edge, and the
							// damping shrinks the bounce.
							listView.velocity = -listView.velocity * BounceListView.DAMPING;
							
							if (!listView.bounceEnabled || Math.abs(listView.velocity) < BounceListView.MIN_VELOCITY)
							{
								// They disabled bounce, or velocity is not high enough
								listView.scrolling = false;
								listView.decayPending = false;
								listView.velocity = 0;
							}
							else
								listView.setSelectionFromTop(listView.headerCount, listView.padding + 1);
						}
					}
					else if (listView.velocity > 0)
					{
						listView.velocity = -listView.velocity;
					}

					// Check if still scrolling
					if (listView.scrolling)
					{
						listView.smoothScrollBy((int)-listView.velocity, 0);
						
						// Positive velocity shrinks geometrically; otherwise MIN_VELOCITY is
						// subtracted each frame, e.g. 0 becomes -MIN_VELOCITY.
						if (listView.velocity > BounceListView.MIN_VELOCITY)
						{
							listView.velocity = listView.velocity * BounceListView.DAMPING;
							
							if (listView.velocity < BounceListView.MIN_VELOCITY)
							{
								// Done scrolling
								listView.scrolling = false;
								listView.decayPending = false;
								listView.velocity = 0;
							}
						}
						else
						{
							listView.velocity -= BounceListView.MIN_VELOCITY;
						}
					}
				}
				else if (listView.lastVisible >= listView.adapterCount)
				{
					// Apply decay
					if (listView.decayPending)
					{
						listView.decayPending = false;
						long timeMillis = System.currentTimeMillis();
						float timeOffset = (timeMillis - listView.lastTime) / 1000f;
						listView.velocity = listView.velocity / (timeOffset + 1);
					}
					
					// Stops when lastVisible equals the adapter count minus header and footer
					// counts.
					if (listView.lastVisible == listView.adapterCount - listView.headerCount - listView.footerCount)
					{
						listView.scrolling = false;
						listView.decayPending = false;
						listView.velocity = 0;
					}
					else if (listView.childCount > listView.headerCount + listView.footerCount)
					{
						listView.edgeChild = listView.getChildAt(listView.childCount - listView.headerCount - listView.footerCount);
						
						// See if we reached bottom of list
						if (listView.edgeChild.getBottom() + listView.velocity > listView.getHeight() - listView.padding)
						{
							listView.velocity = -listView.velocity * BounceListView.DAMPING;
							
							if (!listView.bounceEnabled || Math.abs(listView.velocity) < BounceListView.MIN_VELOCITY)
							{
								listView.scrolling = false;
								listView.decayPending = false;
								listView.velocity = 0;
							}
							else
							{
								// Puts the edge row's bottom one pixel above height minus padding:
								// height 800, padding 10, row 60 gives top 729.
								int top = listView.getHeight() - listView.padding - listView.edgeChild.getHeight() - 1;
								listView.setSelectionFromTop(listView.lastVisible - listView.headerCount - listView.footerCount, top);
							}
						}
					}
					else if (listView.velocity < 0)
					{
						listView.velocity = -listView.velocity;
					}
					
					// Check if still scrolling
					if (listView.scrolling)
					{
						listView.smoothScrollBy((int)-listView.velocity, 0);
						
						if (listView.velocity < -BounceListView.MIN_VELOCITY)
						{
							listView.velocity = listView.velocity * BounceListView.DAMPING;
							
							// The bottom-side threshold is divided by DAMPING, unlike the top
							// side.
							if (listView.velocity > -BounceListView.MIN_VELOCITY / BounceListView.DAMPING)
							{
								// Done scrolling
								listView.scrolling = false;
								listView.decayPending = false;
								listView.velocity = 0;
							}
						}
						else
						{
							listView.velocity += BounceListView.MIN_VELOCITY;
						}
					}
				}
				else if (listView.touchState == 0)
				{
					// Neither edge is overscrolled and nothing touches the list, so the motion
					// ends.
					listView.scrolling = false;
					listView.decayPending = false;
					listView.velocity = 0;
				}

				// Reposted even when scrolling just turned false, so one more run follows and
				// takes the idle branch.
				listView.handler.postDelayed(listView.scrollRunnable, listView.frameDelay);
			}
			else if (listView.touchState == 0)
			{
				// If too few messages, scroll up
				if (listView.adapterCount == listView.headerCount + listView.footerCount
						|| listView.firstVisible < listView.headerCount)
				{
					// Pins the first content row at the padding when the list holds only headers
					// and footers, or the top is overscrolled.
					listView.setSelectionFromTop(listView.headerCount, listView.padding);
					listView.smoothScrollBy(0, 0);
				}
				else if (listView.lastVisible > 10 && listView.lastVisible == listView.adapterCount)
				{
					// Keep list down at the bottom
					int top = listView.getHeight() - listView.padding;
					
					listView.edgeChild = listView.getChildAt(listView.childCount - listView.headerCount - listView.footerCount);

					// If no child sits at that index, top stays at height minus padding.
					if (listView.edgeChild != null)
						top -= listView.edgeChild.getHeight();

					listView.setSelectionFromTop(listView.lastVisible - listView.headerCount - listView.footerCount, top);
					listView.smoothScrollBy(0, 0);
				}
			}
		}
		catch (Exception ex) {}
	}
}
