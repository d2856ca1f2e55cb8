/*
 * Turns each SettingObject into a clickable tile (grid mode) or row (list mode) whose click
 * carries out the object's action according to its action type. Depending on that type, the click
 * starts an activity, opens a URL, video or market URI, shares through a matching app, or shows a
 * settings dialog backed by DBAdapter. getView stores position + 1 in the shared mId before it
 * builds a SettingObjectView, and that view's constructor reads mId as the button id, so the two
 * must run in that order. Each dialog opens the database to preselect its controls, closes it,
 * then reopens it for each write on confirm.
 */
package nl.cylatro.SuperDeals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-supplied list; getCount, getItem and getView all index that same list, so
 * positions run from 0 to size - 1.
 */
public class SettingButtonAdapter extends BaseAdapter {
    /**
     * Used to build every view and dialog and to start activities; the "close" and "orientation"
     * dialogs cast it to Activity, so those actions need an Activity context.
     */
    public Context mContext;
    /**
     * The list passed to the constructor replaces this initial empty list, so the adapter reads
     * the caller's list directly.
     */
    private ArrayList<SettingObject> mSettingObjects = new ArrayList<SettingObject>();
	/**
	 * Chosen once in the constructor; true builds vertical centred tiles with a bordered
	 * background, false builds horizontal themed rows with an arrow column.
	 */
	private boolean mGridView;
    /**
     * Overwritten with the item text each time a SettingObjectView is built, so it holds the text
     * of the most recently built view.
     */
    private String mTitle;
    /**
     * Shared between getView and the view constructor: getView sets it to position + 1 just before
     * construction, and the constructor copies it into the button id; it starts at 1.
     */
    private int mId;

    /**
     * HTML fragment of coloured font tags, spliced between string resources in the "images" dialog
     * text and rendered through Html.fromHtml.
     */
    private String google = "<font color=#81adff>G</font><font color=#ff6550>o</font><font color=#fffc00>o</font><font color=#91b6ff>g</font><font color=#b9ffbc>l</font><font color=#ff8575>e</font>";
    
    /**
     * The Boolean is unboxed into mGridView, so passing null throws a NullPointerException here.
     */
    public SettingButtonAdapter(Context c, ArrayList<SettingObject> settingObjects, Boolean gridview) {
        mContext = c;
        mSettingObjects = settingObjects;
        mGridView = gridview;
        mId = 1;
    }

    public int getCount() {
        return mSettingObjects.size();
    }

    public Object getItem(int position) {
        return mSettingObjects.get(position);
    }

    /**
     * Uses the position itself as the id, so ids are stable only while the list order is
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// A fresh view is built on every call and convertView is never reused. Each call therefore
    	// also overwrites mTitle. The button's id is its item's position + 1.
    	mId = position + 1;
    	SettingObjectView sov = new SettingObjectView(mContext, mSettingObjects.get(position));
    	return sov;
    }

    /**
     * One setting row or tile: an image, a text and, in list mode, an arrow, nested inside a
     * clickable button layout that sits inside an outer field layout. The image's and text's tags
     * carry the action and its type, which the click handler reads back.
     */
    public class SettingObjectView extends LinearLayout {
    	private ImageView mImg;
    	private TextView mText;
        private ImageView mArrow;

    	/**
    	 * Builds the whole view hierarchy and wires its click handling in one pass; it reads
    	 * mGridView, mId and ActionBarTabsPager.isLight at construction time, so later changes to
    	 * them do not affect an existing view.
    	 */
    	public SettingObjectView(Context context, SettingObject so) {
            super(context);

            mImg = new ImageView(context);
            mText = new TextView(context);
            mArrow = new ImageView(context);

            final float scale = this.getContext().getResources()
					.getDisplayMetrics().density;
			// Converts 128 dp to pixels, rounding to nearest: at density 1.5, 128 * 1.5 + 0.5 =
			// 192.5, truncated to 192 px; at density 2, 256.5 gives 256 px.
			int px = (int) (128 * scale + 0.5f);
            
            mImg.setMaxHeight(px);
            mImg.setMaxWidth(px);

            mText.setGravity(Gravity.CENTER);

            int img = so.getImage();
            mImg.setImageResource(img);
            mTitle = so.getText();
            mText.setText(mTitle);
            // The tags must be set before the list-mode branch below, because the arrow check
            // reads the action type back through getActionType.
            mImg.setTag(so.getAction());
            mText.setTag(so.getActionType());

            LinearLayout field = new LinearLayout(context);
            LinearLayout button = new LinearLayout(context);
            LinearLayout mImgPart = new LinearLayout(context);
            LinearLayout mTextPart = new LinearLayout(context);
            LinearLayout mArrowPart = new LinearLayout(context);

            // Read once, so a view keeps the theme that was active when it was built; the same
            // flag is also handed to the touch listener.
            boolean isLight = ActionBarTabsPager.isLight;
            // Grid mode uses black text whatever the theme, because the tile has its own bordered
            // background drawable.
            if (mGridView) {
                mText.setTextColor(Color.BLACK);
                LayoutUtils.Layout.WidthFill_HeightWrap.applyTableRowParams(field);
                field.setGravity(Gravity.CENTER);
                LayoutUtils.Layout.WidthFill_HeightWrap.applyTableRowParams(button);
                button.setBackgroundResource(R.drawable.border_search);
                button.setGravity(Gravity.CENTER);
                button.setOrientation(LinearLayout.VERTICAL);

    			// Recomputes the same 128 dp value as above, so both minimum sides match the
    			// image's maximum size, e.g. 192 px at density 1.5.
    			px = (int) (128 * scale + 0.5f);
    			button.setMinimumWidth(px);
                button.setMinimumHeight(px);

    			button.addView(mImg);
    			button.addView(mText);
            } else {
            	// List rows follow the theme: black on white when light, white on black when dark.
            	if (isLight) {
            		mText.setTextColor(Color.BLACK);
                    field.setBackgroundColor(Color.WHITE);
            	} else {
            		mText.setTextColor(Color.WHITE);
                	field.setBackgroundColor(Color.BLACK);
            	}
                LayoutUtils.Layout.WidthFill_HeightWrap.applyTableRowParams(field);
                field.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                LayoutUtils.Layout.WidthFill_HeightWrap.applyTableRowParams(button);
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setOrientation(LinearLayout.HORIZONTAL);

    			// 100 dp becomes the minimum width of both the image and text columns, e.g. 150 px
    			// at density 1.5 (100 * 1.5 + 0.5 = 150.5, truncated).
    			px = (int) (100 * scale + 0.5f);
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(mImgPart);
                mImgPart.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mImgPart.setMinimumWidth(px);
                mImgPart.setPadding(20, 2, 0, 2);
                LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(mTextPart);
                mTextPart.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mTextPart.setMinimumWidth(px);
                LayoutUtils.Layout.WidthFill_HeightWrap.applyTableRowParams(mArrowPart);
                mArrowPart.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        		// Only the action types that navigate away (class, url, youtube, share, market)
        		// get an arrow image; for dialog and share1 to share3 the arrow view stays empty
        		// but is still added, so the columns keep their layout.
        		if (getActionType().equals("class") || getActionType().equals("url") || getActionType().equals("youtube") || getActionType().equals("share") || getActionType().equals("market")) {
        			if (isLight) {
        				// The dark arrow is used on the light background and the light arrow on
        				// the dark one, so the arrow contrasts with the row.
        				mArrow.setImageResource(R.drawable.arrow_right_dark);
        			} else {
            			mArrow.setImageResource(R.drawable.arrow_right_light);
        			}
        		}                

    			// Narrows the list-mode image to 60 dp (120 px at density 2); adjustViewBounds
    			// keeps its aspect ratio so the height scales down with the width.
    			px = (int) (60 * scale + 0.5f);
                mImg.setMaxWidth(px);
                mImg.setAdjustViewBounds(true);

                mImgPart.addView(mImg);
    			mTextPart.addView(mText);
    			mArrowPart.addView(mArrow);

    			button.addView(mImgPart);
    			button.addView(mTextPart);
    			button.addView(mArrowPart);
            }
			// The button itself, not the outer field, receives touches and clicks; the touch
			// listener is given the mode, theme and both layouts.
			button.setClickable(true);
			button.setOnTouchListener(Utils.GetButtonOnTouchListener(mGridView, isLight, field, button));
			// The id is the item's position + 1, set in getView. The "class" action forwards it as
			// the "storetype" extra, so the first item sends 1 however often views are built.
			button.setId(mId);
            // Dispatches on the action type read from the text tag. Each branch casts the action
            // from the image tag to the type it expects: Class for "class", String for url,
            // dialog, youtube and market, and Uri for share1 to share3. A wrong type throws inside
            // the try and is swallowed, so the click does nothing.
            button.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
                	try {
                		// v is the button, so v.getId() is the value copied from mId when this
                		// view was built.
                		if(getActionType().equals("class")) {
                			@SuppressWarnings("rawtypes")
							Class c = (Class) getAction();
	            			Intent intent = new Intent(v.getContext(), c);
	                		intent.putExtra("storetype",v.getId());
                			mContext.startActivity(intent);
                		} else if(getActionType().equals("url")) {
                			// The online check runs before the cast and the launch, so when
                			// offline only a red toast is shown and no activity starts.
                			boolean isOnline = Utils.isOnline(mContext);
            			    if (!isOnline) {
            			        Toasts.ToastImageView(mContext, mContext.getString(R.string.no_internet_connection), R.drawable.signal_128, "red");
            			    } else {
            			        String url = (String) getAction();
                				Intent intent = new Intent(v.getContext(), WebView_Activity.class);
                				intent.putExtra("url", url);
                				mContext.startActivity(intent);
            			    }
                		} else if(getActionType().equals("dialog")) {
                			// The string names which settings dialog HandleDialog builds; an
                			// unknown name shows nothing.
                			String action = (String) getAction();
                			HandleDialog(action);
                		} else if(getActionType().equals("youtube")) {
                    		String youtubeId = (String) getAction();
                    		// The action is appended to a fixed URI scheme prefix and opened with
                    		// ACTION_VIEW; if no app handles the URI, startActivity throws and the
                    		// catch swallows it.
                    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + youtubeId));
                    		mContext.startActivity(intent);
                		} else if(getActionType().equals("share")) {
                			// Ignores the item's action; it shares through the first installed
                			// handler of the given MIME type whose package or activity name
                			// contains "mail".
                			initShareIntent("mail", "message/html");
                		} else if(getActionType().equals("market")) {
                    		// The action must be a full URI string, since it is parsed and opened
                    		// as is with ACTION_VIEW.
                    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) getAction()));
                    		mContext.startActivity(intent);           			
                		} else if(getActionType().equals("share1")) {
                			// Each share variant passes a package-name substring and a MIME type;
                			// share casts the item's action to Uri and attaches it as the stream.
                			share("plus", "image/jpeg");
                		} else if(getActionType().equals("share2")) {
                			share("face", "image/jpeg");
                		} else if(getActionType().equals("share3")) {
                			share("twitter", "text/plain");
                		}
                	} catch (Exception ef) {}
            	}
        		// Collects one targeted ACTION_SEND intent per installed app that matches, then
        		// opens a chooser: the first collected intent is the chooser's target and the rest
        		// become EXTRA_INITIAL_INTENTS. When no activity resolves the type at all, the
        		// method returns without showing anything.
        		private void share(String app, String type) {
        			List<Intent> targetedShareIntents = new ArrayList<Intent>();
        			Intent share = new Intent(android.content.Intent.ACTION_SEND);
        			share.setType(type);
        			// Queries with flags 0, so every activity that declares ACTION_SEND for this
        			// MIME type is listed, in the order the PackageManager returns them.
        			List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);
        			// Cast once, before the loop, so a non-Uri action fails before any intent is
        			// built.
        			Uri uri = (Uri) getAction();
        			if (!resInfo.isEmpty()){
        			    for (ResolveInfo info : resInfo) {
        			        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
        			        targetedShare.setType(type);
        			        // Matching is a case-insensitive substring test on the package name;
        			        // e.g. app "face" matches any package whose lowercased name contains
        			        // "face".
        			        if (info.activityInfo.packageName.toLowerCase().contains(app) ) {
        			            targetedShare.putExtra(Intent.EXTRA_TEXT, "Test text");
        			            targetedShare.putExtra(android.content.Intent.EXTRA_TITLE, "Test title");
        			            targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
        			            targetedShare.putExtra(android.content.Intent.EXTRA_EMAIL, "support@shop.example");
        			            targetedShare.setPackage(info.activityInfo.packageName);
        			            targetedShareIntents.add(targetedShare);
        			        }
        	    			// For two of the app keys, a second package-name substring also
        	    			// qualifies, with a different text and an e-mail extra given as an
        	    			// array.
        	    			if (app.contains("twit")) {
        	    				if (info.activityInfo.packageName.toLowerCase().contains("tweet")) {
        	    		            targetedShare.putExtra(Intent.EXTRA_TEXT, "@Demo_Account My body of post/email");
        	    		            targetedShare.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        	        			    targetedShare.setPackage(info.activityInfo.packageName);
        	    		            targetedShareIntents.add(targetedShare);
        	    				}
        	    			} else if (app.contains("face")) {
        	    				if (info.activityInfo.packageName.toLowerCase().contains("bluenotify")) {
        	    					targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, "My body of post/email");
        	    					targetedShare.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        	        			    targetedShare.setPackage(info.activityInfo.packageName);
        	    					targetedShareIntents.add(targetedShare);
        	    				}
        	    			}
        			    }
        			    // remove(0) takes the first intent out of the list, so it is not offered
        			    // twice; the remaining intents then become the extra choices.
        			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
        	          	chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        	          	mContext.startActivity(chooserIntent);        			    
        			}  
        		}
        		// Unlike share, this sends one untargeted-style intent pinned to the first
        		// matching package, tests both the package name and the activity class name, and
        		// puts no stream in the intent.
        		private void initShareIntent(String app, String type) {
        			boolean found = false;
        			Intent share = new Intent(android.content.Intent.ACTION_SEND);
        			share.setType(type);
        			List<ResolveInfo> resInfo =  mContext.getPackageManager().queryIntentActivities(share, 0);
        			if (!resInfo.isEmpty()){
            			for (ResolveInfo info : resInfo) {
            				// The break stops at the first match, so when several handlers match,
            				// the one listed first by the PackageManager wins.
            				if (info.activityInfo.packageName.toLowerCase().contains(app) || info.activityInfo.name.toLowerCase().contains(app) ) {
            					share.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
            					share.setPackage(info.activityInfo.packageName);
            					found = true;
            					break;
            				}
    					}
            			// When nothing matches, the method returns silently; otherwise the pinned
            			// intent is wrapped in a chooser.
            			if (!found) {
            				return;
            			} else {
    	                	mContext.startActivity(Intent.createChooser(share, "Kies"));
            			}
        			}
        		}
        		// Builds the dialog named by action. The restart, bitmapdelete and close dialogs
        		// share the powerdialog layout and differ only in title and accept handler; the
        		// option dialogs read a stored value to preselect a control and write the chosen
        		// value on confirm.
        		private void HandleDialog(String action) {
        			if (action.equals("restart")) {
                		final Dialog dialog = new Dialog(mContext);
                		dialog.setContentView(R.layout.powerdialog);
                		dialog.setTitle(mContext.getString(R.string.reboot_superdeals));
                		dialog.setCancelable(true);
                		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
                		// Dismisses first, then starts DatabaseActivity; CLEAR_TOP finishes
                		// activities above an existing DatabaseActivity in the task, and NEW_TASK
                		// lets the start work from a non-Activity context.
                		btnOk.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				dialog.dismiss();
                    			Intent intent = new Intent(mContext, DatabaseActivity.class);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			mContext.startActivity(intent);
                			}
                		});
                		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
                		btnCancel.setOnClickListener(new OnClickListener() {  
                			public void onClick(View arg0) {
                				dialog.dismiss();
                			}
                		});
                		dialog.show();
        			} else if (action.equals("bitmapdelete")) {
                		final Dialog dialog = new Dialog(mContext);
                		dialog.setContentView(R.layout.powerdialog);
                		dialog.setTitle(mContext.getString(R.string.delete_images));
                		dialog.setCancelable(true);
                    	// Created once per dialog and captured by the accept handler, which opens
                    	// it only for the moment of the delete and closes it in finally.
                    	final DBAdapter db = new DBAdapter(mContext);
                		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
                		btnOk.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				try {
                					// The open/close pair surrounds the directory delete, and the
                					// delete runs only when the cache path exists and is a
                					// directory; any failure is swallowed and the dialog is still
                					// dismissed.
                					db.open();    
                					File path = new File(Utils.GetCachePath(mContext.getApplicationContext()));
            			        	if (path.isDirectory()) {
            			        		DatabaseActivity.DeleteDir(path);
            			        	}
                				} catch (Exception e) {
                				} finally {
            			        	db.close();
                				}
                				dialog.dismiss();
                			}
                		});
                		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
                		btnCancel.setOnClickListener(new OnClickListener() {  
                			public void onClick(View arg0) {
                				dialog.dismiss();
                			}
                		});
                		dialog.show();
                	} else if (action.equals("close")) {
                		final Dialog dialog = new Dialog(mContext);
                		dialog.setContentView(R.layout.powerdialog);
                		dialog.setTitle(mContext.getString(R.string.close_superdeals));
                		dialog.setCancelable(true);
                		ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.btnAccept);
                		// Finishes the Activity that supplied mContext; this handler is not in a
                		// try, so a non-Activity context throws here.
                		btnOk.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				dialog.dismiss();
                				((Activity) mContext).finish();
                			}
                		});
                		ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnCancel);
                		btnCancel.setOnClickListener(new OnClickListener() {  
                			public void onClick(View arg0) {
                				dialog.dismiss();
                			}
                		});
                		dialog.show();
                	} else if (action.equals("orientation")) {
                        // The orientation dialog keeps three radio buttons in step with the stored
                        // "orientation" option, which holds unspecified, portrait or landscape.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.orientationoptiondialog);
                        dialog.setTitle(mContext.getString(R.string.orientation_options));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
                        Cursor c = null;
                        final RadioButton radio_unspecified;
                        final RadioButton radio_portrait;
                        final RadioButton radio_landscape;
                        radio_unspecified = (RadioButton) dialog.findViewById(R.id.radio_unspecified);
                        radio_portrait = (RadioButton) dialog.findViewById(R.id.radio_portrait);
                        radio_landscape = (RadioButton) dialog.findViewById(R.id.radio_landscape);
                        try {
                        	db.open();
                    		// GetOption takes the null cursor and returns the cursor to read; the
                    		// stored value is read from column index 1.
                    		c = db.GetOption(c, "orientation");
                        	// Matching ignores case; a value that matches none of the three leaves
                        	// every radio unchecked, and a failed read is swallowed with the same
                        	// result.
                        	String orientationOption = c.getString(1);
                        	if (orientationOption.equalsIgnoreCase("unspecified")) {
                        		radio_unspecified.setChecked(true);
                            } else if (orientationOption.equalsIgnoreCase("portrait")) {
                        		radio_portrait.setChecked(true);
                            } else if (orientationOption.equalsIgnoreCase("landscape")) {
                        		radio_landscape.setChecked(true);
                            }
                        } catch (Exception e) {
                        } finally {
                            // The cursor is closed before the database, and only when GetOption
                            // returned one.
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (Exception ef) {}
                            }
                        	db.close();
                        }
                		Button btnOk = (Button) dialog.findViewById(R.id.OrientationButton);
                		btnOk.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				// Each choice is written in its own open/update/close, and the
                				// requested orientation changes only when the update succeeded,
                				// because it follows UpdateOption inside the same try.
                				if (radio_unspecified.isChecked()) {
                                	try {
                                		db.open();
                        				// "unspecified" is stored, but the activity is set to
                        				// SCREEN_ORIENTATION_SENSOR, so it still rotates with the
                        				// device.
                        				db.UpdateOption("orientation", "unspecified"); 
                        				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				} else if (radio_portrait.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("orientation", "portrait"); 
                        				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                	} catch (Exception e) {
                                	} finally {
                                    	db.close();
                                	}
                				} else if (radio_landscape.isChecked()) {
                                	try {
                                    	db.open();
                            			db.UpdateOption("orientation", "landscape");
                            			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            		} catch (Exception e) {
                                	} finally {
                            			db.close();
                                	}
                				}
                				// When no radio is checked, nothing is written, and the dialog is
                				// still dismissed.
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
                		});
                		dialog.show();
                	} else if (action.equals("search")) {
                        // Same read-then-write pattern as orientation, for the "search" option
                        // with values all and selected; confirming only stores the choice and
                        // changes nothing else here.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.searchoptiondialog);
                        dialog.setTitle(mContext.getString(R.string.search_options));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
	                    Cursor c = null;
	                    final RadioButton radio_all;
	                    final RadioButton radio_selected;
	                    radio_all = (RadioButton) dialog.findViewById(R.id.radio_all);
	                    radio_selected = (RadioButton) dialog.findViewById(R.id.radio_selected);
	                    try {
	                    	db.open();
	                		// Passes the null cursor c in and keeps the returned cursor so finally
	                		// can close it.
	                		c = db.GetOption(c, "search");
	                    	String searchOption = c.getString(1);
	                    	if (searchOption.equalsIgnoreCase("all")) {
	                    		radio_all.setChecked(true);
	                        } else if (searchOption.equalsIgnoreCase("selected")) {
	                    		radio_selected.setChecked(true);
	                        }
	                    } catch (Exception e) {
	                    } finally {
	                        if (c != null) {
	                            try {
	                                c.close();
	                            } catch (Exception ef) {}
	                        }
	                    	db.close();
	                    }
                		Button btn = (Button) dialog.findViewById(R.id.Button01);
                		btn.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				// Exactly one branch writes, in the order all then selected; with
                				// neither checked the stored option is left unchanged.
                				if (radio_all.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("search", "all"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				} else if (radio_selected.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("search", "selected"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				}
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
                		});
                		dialog.show();
                	} else if (action.equals("bootscreen")) {
                        // The "bootscreen" option is stored as a digit string: "0" checks
                        // radio_search, "1" radio_stores, "2" radio_list, "3" radio_extra, and
                        // confirming writes the same digit back.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.bootscreenoptiondialog);
                        dialog.setTitle(mContext.getString(R.string.choose_boot_screen));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
                        Cursor c = null;
                        final RadioButton radio_search;
                        final RadioButton radio_stores;
                        final RadioButton radio_list;
                        final RadioButton radio_extra;
                        radio_search = (RadioButton) dialog.findViewById(R.id.radio_search);
                        radio_stores = (RadioButton) dialog.findViewById(R.id.radio_stores);
                        radio_list = (RadioButton) dialog.findViewById(R.id.radio_list);
                        radio_extra = (RadioButton) dialog.findViewById(R.id.radio_extra);
                        try {
                        	db.open();
                    		c = db.GetOption(c, "bootscreen");
                        	String bootscreenOption = c.getString(1);
                        	// The values are compared as strings, so a stored "00" or " 0" checks
                        	// no radio.
                        	if (bootscreenOption.equalsIgnoreCase("0")) {
                        		radio_search.setChecked(true);
                            } else if (bootscreenOption.equalsIgnoreCase("1")) {
                        		radio_stores.setChecked(true);
                            } else if (bootscreenOption.equalsIgnoreCase("2")) {
                        		radio_list.setChecked(true);
                            } else if (bootscreenOption.equalsIgnoreCase("3")) {
                        		radio_extra.setChecked(true);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (Exception ef) {}
                            }
                        	db.close();
                        }
                		Button btn = (Button) dialog.findViewById(R.id.Button01);
                		btn.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				// The mapping here must mirror the read above, digit for digit, or
                				// the dialog would show a choice different from the one it saved.
                				if (radio_search.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("bootscreen", "0"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				} else if (radio_stores.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("bootscreen", "1"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				} else if (radio_list.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("bootscreen", "2"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				} else if (radio_extra.isChecked()) {
    		                    	try {
	                            		db.open();
                        				db.UpdateOption("bootscreen", "3"); 
                            		} catch (Exception e) {
	                            	} finally {
	                            		db.close();
	                            	}
                				}
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
                		});
                		dialog.show();
                	} else if (action.equals("sort")) {
                	} else if (action.equals("images")) {
                        // Builds a checkbox dialog whose boxes each switch a stored show-images
                        // flag for one numeric id, writing to the database immediately on every
                        // click rather than on close.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.checkboxdialog);
                        dialog.setTitle(mContext.getString(R.string.search_images));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
                        Cursor c = null;
                        // tv shows the explanatory text, and linear is the container the
                        // checkboxes are added to at run time.
                        final TextView tv = (TextView)dialog.findViewById(R.id.CheckBoxTextView);
                        final LinearLayout linear = (LinearLayout)dialog.findViewById(R.id.CheckBoxLinear);
                		// Twenty-two checkboxes are created here; each is paired with one fixed
                		// number that is passed both to its click listener and to its SetCheckBox
                		// call below.
                		final CheckBox cbAttent = new CheckBox(mContext);
                		final CheckBox cbCoop = new CheckBox(mContext);
                		final CheckBox cbEmte = new CheckBox(mContext);
                		final CheckBox cbGolff = new CheckBox(mContext);
                		final CheckBox cbNettorama = new CheckBox(mContext);
                		final CheckBox cbPoiesz = new CheckBox(mContext);
                		final CheckBox cbSuperDeBoer = new CheckBox(mContext);
                		final CheckBox cbVomar = new CheckBox(mContext);
                		final CheckBox cbEtos = new CheckBox(mContext);
                		final CheckBox cbKruidvat = new CheckBox(mContext);
                		final CheckBox cbDA = new CheckBox(mContext);
                		final CheckBox cbMitra = new CheckBox(mContext);
                		final CheckBox cbUwTopslijter = new CheckBox(mContext);
                		final CheckBox cbMakro = new CheckBox(mContext);
                		final CheckBox cbDoeland = new CheckBox(mContext);
                		final CheckBox cbFixet = new CheckBox(mContext);
                		final CheckBox cbFormido = new CheckBox(mContext);
                		final CheckBox cbGamma = new CheckBox(mContext);
                		final CheckBox cbHubo = new CheckBox(mContext);
                		final CheckBox cbKarwei = new CheckBox(mContext);
                		final CheckBox cbMultimate = new CheckBox(mContext);
                		final CheckBox cbPraxis = new CheckBox(mContext);
                		cbAttent.setText("Attent");
                		cbCoop.setText("Coop");
                		cbEmte.setText("Emté");
                		cbGolff.setText("Golff");
                		cbNettorama.setText("Nettorama");
                		cbPoiesz.setText("Poiesz");
                		cbSuperDeBoer.setText("Super de Boer");
                		cbVomar.setText("Vomar");
                		cbEtos.setText("Etos");
                		cbKruidvat.setText("Kruidvat");
                		cbDA.setText("DA");
                		cbMitra.setText("Mitra");
                		cbUwTopslijter.setText("Uw Topslijter");
                		cbMakro.setText("Makro");
                		cbDoeland.setText("Doeland");
                		cbFixet.setText("Fixet");
                		cbFormido.setText("Formido");
                		cbGamma.setText("Gamma");
                		cbHubo.setText("Hubo");
                		cbKarwei.setText("Karwei");
                		cbMultimate.setText("Mulitmate");
                		cbPraxis.setText("Praxis"); 
                		// Three string resources and the coloured HTML fragment are joined, with
                		// two line breaks before the third part, then rendered as styled text.
                		tv.setText(Html.fromHtml(mContext.getString(R.string.google_image_part_1) + google + mContext.getString(R.string.google_image_part_2) + " <br /><br />" + mContext.getString(R.string.google_image_part_3)));
                		// ToggleCheckbox runs after the CheckBox has already toggled itself, so
                		// isChecked holds the new state that is written.
                		cbAttent.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
                				ToggleCheckbox(db, cbAttent, 6);
    						}
    					});
                		cbCoop.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbCoop, 9);
    						}
                		});
                		cbEmte.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbEmte, 14);
    						}
                		});
                		cbGolff.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbGolff, 29);
    						}
                		});
                		cbNettorama.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbNettorama, 20);
    						}
                		});                		
                		cbPoiesz.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbPoiesz, 22);
    						}
                		});    
                		cbSuperDeBoer.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbSuperDeBoer, 26);
    						}
                		});
                		cbVomar.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbVomar, 27);
    						}
                		});
                		cbEtos.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbEtos, 41);
    						}
                		});
                		cbKruidvat.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbKruidvat, 43);
    						}
                		});
                		cbDA.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbDA, 46);
    						}
                		});
                		cbMitra.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbMitra, 63);
    						}
                		});
                		cbUwTopslijter.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbUwTopslijter, 64);
    						}
                		});
                		cbMakro.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbMakro, 102);
    						}
                		});
                		cbDoeland.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbDoeland, 121);
    						}
                		});
                		cbFixet.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbFixet, 122);
    						}
                		});
                		cbFormido.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbFormido, 123);
    						}
                		});
                		cbGamma.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbGamma, 124);
    						}
                		});
                		cbHubo.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbHubo, 125);
    						}
                		});
                		cbKarwei.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbKarwei, 126);
    						}
                		});
                		cbMultimate.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbMultimate, 127);
    						}
                		});
                		cbPraxis.setOnClickListener(new CheckBox.OnClickListener()
    					{
                			public void onClick(View v)
    						{
    							ToggleCheckbox(db, cbPraxis, 128);
    						}
                		});
                		// The add order sets the on-screen order; it matches the order of creation
                		// and of the SetCheckBox calls.
                		linear.addView(cbAttent);
                		linear.addView(cbCoop);
                		linear.addView(cbEmte);
                		linear.addView(cbGolff);
                		linear.addView(cbNettorama);
                		linear.addView(cbPoiesz);
                		linear.addView(cbSuperDeBoer);
                		linear.addView(cbVomar);
                		linear.addView(cbEtos);
                		linear.addView(cbKruidvat);
                		linear.addView(cbDA);
                		linear.addView(cbMitra);
                		linear.addView(cbUwTopslijter);
                		linear.addView(cbMakro);
                		linear.addView(cbDoeland);
                		linear.addView(cbFixet);
                		linear.addView(cbFormido);
                		linear.addView(cbGamma);
                		linear.addView(cbHubo);
                		linear.addView(cbKarwei);
                		linear.addView(cbMultimate);
                		linear.addView(cbPraxis);

            			// Initial states are loaded after the listeners are attached; setChecked
            			// does not fire an OnClickListener, so loading does not write back to the
            			// database. Each number here must equal the one in the same box's
            			// listener, or the box would show one row and write another.
            			SetCheckBox(c, db, cbAttent, 6);
            			SetCheckBox(c, db, cbCoop, 9);
            			SetCheckBox(c, db, cbEmte, 14);
            			SetCheckBox(c, db, cbGolff, 29);
            			SetCheckBox(c, db, cbNettorama, 20);
            			SetCheckBox(c, db, cbPoiesz, 22);
            			SetCheckBox(c, db, cbSuperDeBoer, 26);
            			SetCheckBox(c, db, cbVomar, 27);
            			SetCheckBox(c, db, cbEtos, 41);
            			SetCheckBox(c, db, cbKruidvat, 43);
            			SetCheckBox(c, db, cbDA, 46);
            			SetCheckBox(c, db, cbMitra, 63);
            			SetCheckBox(c, db, cbUwTopslijter, 64);
            			SetCheckBox(c, db, cbMakro, 102);

            			SetCheckBox(c, db, cbDoeland, 121);
            			SetCheckBox(c, db, cbFixet, 122);
            			SetCheckBox(c, db, cbFormido, 123);
            			SetCheckBox(c, db, cbGamma, 124);
            			SetCheckBox(c, db, cbHubo, 125);
            			SetCheckBox(c, db, cbKarwei, 126);
            			SetCheckBox(c, db, cbMultimate, 127);
            			SetCheckBox(c, db, cbPraxis, 128);

            			// The button's text is replaced from a string resource; it only dismisses
            			// the dialog, since every click has already been saved.
            			Button btnClose = (Button)dialog.findViewById(R.id.CheckBoxButton);
                		btnClose.setText(mContext.getString(R.string.close));
            			btnClose.setOnClickListener(new Button.OnClickListener() 
            			{
            				public void onClick(View v) 
            				{
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
            			});
    	    	        dialog.show();
                    } else if (action.equals("sortstores")) {
                        // Same pattern as the other option dialogs, for the "sortStores" option
                        // with the values name and group.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.sortstoresoptiondialog);
                        dialog.setTitle(mContext.getString(R.string.sort_options));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
                        Cursor c = null;
                        final RadioButton radio_name;
                        final RadioButton radio_group;
                        radio_name = (RadioButton) dialog.findViewById(R.id.radio_name);
                        radio_group = (RadioButton) dialog.findViewById(R.id.radio_group);
                        try {
                        	db.open();
                    		// The key here is "sortStores", which is separate from the "sort" key
                    		// used by the deals dialog.
                    		c = db.GetOption(c, "sortStores");
                        	String sortOption = c.getString(1);
                        	if (sortOption.equalsIgnoreCase("name")) {
                        		radio_name.setChecked(true);
                            } else if (sortOption.equalsIgnoreCase("group")) {
                        		radio_group.setChecked(true);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (Exception ef) {}
                            }
                        	db.close();
                        }
                		Button btnOk = (Button) dialog.findViewById(R.id.sortButton);
                		btnOk.setOnClickListener(new OnClickListener() { 
                			public void onClick(View v) {
                				if (radio_name.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("sortStores", "name"); 
                        				// The static flag is raised only after UpdateOption
                        				// returns without throwing; with no radio checked, neither
                        				// the option nor the flag changes.
                        				ActionBarTabsPager.mStoresUpdate = true;
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				} else if (radio_group.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("sortStores", "group"); 
                        				ActionBarTabsPager.mStoresUpdate = true;
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				}
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
                		});
                		dialog.show();
                	} else if (action.equals("sortdeals")) {
                        // The deals sort dialog offers three radios; the title radio corresponds
                        // to the stored value "name".
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.sortoptiondialog);
                        dialog.setTitle(mContext.getString(R.string.sort_options));
                        dialog.setCancelable(true);
                    	final DBAdapter db = new DBAdapter(mContext);
                        Cursor c = null;
                        final RadioButton radio_standard;
                        final RadioButton radio_title;
                        final RadioButton radio_price;
                        radio_standard = (RadioButton) dialog.findViewById(R.id.radio_standard);
                        radio_title = (RadioButton) dialog.findViewById(R.id.radio_title);
                        radio_price = (RadioButton) dialog.findViewById(R.id.radio_price);
                        try {
                        	db.open();
                    		// Deals sort order is stored under "sort" as "standard", "name" or
                    		// "price", the keys Sorting and the action-bar sort use.
                    		c = db.GetOption(c, "sort");
                        	String sortOption = c.getString(1);
                        	if (sortOption.equalsIgnoreCase("standard")) {
                        		radio_standard.setChecked(true);
                            } else if (sortOption.equalsIgnoreCase("name")) {
                        		radio_title.setChecked(true);
                            } else if (sortOption.equalsIgnoreCase("price")) {
                        		radio_price.setChecked(true);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (c != null) {
                                try {
                                    c.close();
                                } catch (Exception ef) {}
                            }
                        	db.close();
                        }
                		Button btn = (Button) dialog.findViewById(R.id.sortButton);
                		btn.setOnClickListener(new OnClickListener() { 
							public void onClick(View v) {
                				// The written strings mirror the read mapping above: radio_title
                				// writes "name", not "title", so reopening the dialog checks the
                				// same radio.
                				if (radio_standard.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("sort", "standard"); 
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				} else if (radio_title.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("sort", "name"); 
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				} else if (radio_price.isChecked()) {
                                	try {
                                		db.open();
                        				db.UpdateOption("sort", "price"); 
                                	} catch (Exception e) {
                                	} finally {
                                		db.close();
                                	}
                				}
                				try {
                					dialog.dismiss();
                				} catch (Exception e) {}
                			}
                		});
                		dialog.show();
                	}
        		}
        		// Writes the box's current checked state for storeId, opening and closing the
        		// database around that single update; a failure is swallowed and the box stays
        		// toggled on screen.
        		private void ToggleCheckbox(DBAdapter db, CheckBox cb, int storeId) {
        			if ( cb.isChecked() ) {
                    	try {
                    		db.open();
            				db.UpdateShowImagesSetting(storeId, true); 
                    	} catch (Exception e) {
                    	} finally {
                    		db.close();
                    	}
    				} else {
                    	try {
                    		db.open();
            				db.UpdateShowImagesSetting(storeId, false); 
                    	} catch (Exception e) {
                    	} finally {
                    		db.close();
                    	}
    				}
        		}

        		// Loads one flag into one checkbox. The cursor parameter is reassigned locally, so
        		// the caller's c stays null and each call closes only its own cursor; the database
        		// is opened and closed once per box, 22 times per dialog.
        		private void SetCheckBox(Cursor c, DBAdapter db, CheckBox cb, int storeId) {
            		try {
                		boolean on;
            			db.open();
            		    c = db.getShowImagesSetting(c, storeId);
            			// The flag is read as an int from column index 2; any value above 0 counts
            			// as on, e.g. 1 checks the box while 0 or a negative value unchecks it.
            			int value = c.getInt(2);
                    	if (value > 0) {
                    		on = true;
                        } else {
                        	on = false;
                        }
                    	if ( on ) {
                    		cb.setChecked(true);
        				} else if ( !on ) {
        					cb.setChecked(false);
        				}
            		} catch (Exception e) {
            		} finally {
                        // If the read fails, the box keeps its default unchecked state, and the
                        // cursor, when one was returned, is still closed.
                        if (c != null) {
                            try {
                                c.close();
                            } catch (Exception ef) {}
                        }
            		    db.close();
            		}
        		}
    		});
            // Nesting order is view, button, field: the field is the themed outer row and the
            // button is the clickable inner area the touch listener restyles.
            field.addView(button);
            addView(field);
        }

        /**
         * Returns what the TextView currently shows, which can differ from the SettingObject's
         * text after setText.
         */
        public String getText() {
            return mText.getText().toString();
        }

        /**
         * Returns the raw tag object; callers cast it to the type their action type needs.
         */
        public Object getAction() {
            return mImg.getTag();
        }

        /**
         * Calls toString on the tag, so a view whose action type was never set (null tag) throws a
         * NullPointerException here, and every click or arrow check uses this value.
         */
        public String getActionType() {
            return mText.getTag().toString();
        }

        /**
         * Changes only the displayed image; the action, its type and the listeners set up in the
         * constructor stay as they were.
         */
        public void setImage(int img) {
            mImg.setImageResource(img);
        }

        /**
         * Updates only the TextView; the adapter's mTitle keeps the text from construction.
         */
        public void setText(String text) {
            mText.setText(text);
        }

        // The action is stored in the image's tag, the action type in the text's tag.
        public void setAction(Object action) {
            // Replacing the action takes effect on the next click, because onClick reads the tag
            // each time rather than caching it.
            mImg.setTag(action);
        }

        /**
         * Changing the type after construction changes the click dispatch, but not the arrow or
         * layout chosen when the view was built.
         */
        public void setActionType(String actionType) {
            mText.setTag(actionType);
        }
    }
}
