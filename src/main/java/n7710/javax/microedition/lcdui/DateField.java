package n7710.javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import com.nokia.phone.sdk.concept.ui.widgets.DateTimePart;
import com.nokia.phone.sdk.concept.ui.widgets.WidgetBorders;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;

/**
 * MIDP 2.0 DateField
 * 
 */
public class DateField extends Item {
	
    
  /**
   * Flag used to indicate that editing of date information is
   * allowed on this item.
   */
  public static final int DATE = 1;

  /**
   * Flag used to indicate that editing of time information is
   * allowed on this item.
   */
  public static final int TIME = 2;

  
  /**
   * Flag used to indicate that editing of both date and time
   * information is allowed on this item.
   */
  public static final int DATE_TIME = 3;

  /**
   * the number of milliseconds in a day
   */
  private static final long MILLIS_PER_DAY = 86400000L;
 
    /**
     * The value used while no date has been set: 1970 Jan 1.
     */
    static final Date EPOCH = new Date(0L);
    
    
    private int savedIndex = -1;
   
    private boolean hasDate;
    
    //indicates if the time icon is pressed 
    private boolean timePressed = false;
    
    //indicates if the date icon is pressed
    private boolean datePressed = false;
   
    //the inputmode may be DATE_TIME,DATE,TIME
    int inputMode;

    private Calendar calendar;

    private String dateLabel = null;

    private String timeLabel = null;

    private DateTimePart[] dateFields = null;

    private DateTimePart[] timeFields = null;

    //fields that are used to get the focus
    private DateTimePart[] activeFields;

    //the index of the fields array in which we have the focus
    private int focusIndex = 0;

    //the x coord of the date area
    private int dateX = 0;

    //the x coord of the time area
    private int timeX = 0;

    //flag to indicate if the user has inserted the date
    private boolean dateSet;

    //flag to indicate if the user has inserted the time
    private boolean timeSet;

    //the width of each field
    private int fieldWidth = 139;

    //the height of each field
    private int fieldHeight = 27;

    
    private static final Image dateIcon = Image.createIcon(decode(""));

    private static final Image timeIcon = Image.createIcon(decode(""));

    private DateField$PointerState pointerState = new DateField$PointerState(this);
    
    //set once the fields have been initialized from the calendar
    private boolean fieldsInitialized = false;
   
    private boolean pressed;
    
   /**
     * Constructs a DateField with the given label and input mode,
     * using the default time zone.
     *
     * @param label the item's label
     * @param mode the input mode (DATE, TIME, or DATE_TIME)
     *
     * @throws IllegalArgumentException if mode is not one of
     * the predefined values
     */
    public DateField(String label, int mode) {
    	this(label,mode,null);
    }
    
   /**
    * Constructs a DateField with the given label, input mode and
    * time zone.  If the time zone is null, the default time zone is used
    * @param label
    * @param mode
    * @param timeZone TimeZone to use for calendar
    */
    public DateField(String label, int mode,TimeZone timeZone) {
    	super(label);
			synchronized (Display.LCDUILock) {
	           
	    		if (mode!=DATE && mode!=TIME && mode!=DATE_TIME)
	    			throw new IllegalArgumentException(decode(""));		
	    		CapControl().setFocusable(true);				
	    		CapControl().setContent(new ForwardingItem(accessor));	    	
	    		setInputMode(mode);
	    		if (timeZone==null) timeZone = TimeZone.getDefault();
	    		calendar = Calendar.getInstance(timeZone);
	    		calendar.setTime(EPOCH);	    	
			}
    }
    
    
    /**
     * 
     * @param pressed
     */
    void setPressed(boolean pressed){
    	this.pressed = pressed;
    }
    
    /**
     * 
     * @return
     */
    boolean getPressed(){
    	return this.pressed;
    }
    
    /**
    * Gets the value of this <code>DateField</code>.  The returned value is a new instance of
    * <code>Date</code> rather than an internal reference.
    * 
    * Returns <code>null</code> while the parts required by the input mode
    * have not been set.  In DATE mode the time of day of the returned
    * <code>Date</code> is set to midnight.  In TIME mode, if the value is
    * later than one day, this method returns null and unsets the value.
    * @return <code>Date</code> representation of the date/time represented
    * by this <code>DateField</code>
    */
    public  Date getDate() {
		synchronized (Display.LCDUILock) {
			Date retValue = null;
	    	
	    	if ((inputMode == DATE_TIME && (!dateSet || !timeSet)) || (inputMode == DATE && !dateSet) 
					|| (inputMode == TIME && !timeSet)) 
	    		return retValue; 					//null
	    	if (hasDate){
	    		if(inputMode == TIME && calendar.getTime().getTime() > MILLIS_PER_DAY){
	    			hasDate = false;   			
	    			calendar.setTime(EPOCH);
	    			return retValue;
	    		}
	    		if(inputMode == DATE){
	    			Date savedTime = new Date (calendar.getTime().getTime()); 
	    			calendar.set(Calendar.HOUR_OF_DAY, 0);
	    			calendar.set(Calendar.MINUTE, 0);
	    			retValue = new Date(calendar.getTime().getTime()); 
	    			calendar.setTime(savedTime);
	    		} else { 
	    			retValue = new Date(calendar.getTime().getTime());
	    		}
	    	}
	    	updateFieldsFromCalendar();	    	
	    	return retValue;
		} 
    }

      /**
     * Sets the value of this <code>DateField</code>.  Subsequent changes
     * to the <code>date</code> object have no effect on the <code>DateField</code>.
     * If <code>date</code> is null, or this <code>DateField</code>'s input mode
     * is TIME and <code>date</code> is greater than one day, the value is unset.
     */
    public void setDate(Date date) {	
		synchronized (Display.LCDUILock) {
			if(date == null || (inputMode == TIME && date.getTime() > MILLIS_PER_DAY)){
	    		hasDate = false;
	    		timeSet = false;
	    		dateSet = false;
	    		calendar.setTime(EPOCH);
	    		invalidate();
	    		return;
	    	} else{
	    		calendar.setTime(date);
	    	}
	    	calendar.set(Calendar.SECOND, 0);
	    	calendar.set(Calendar.MILLISECOND, 0); 
	    	if(inputMode == DATE){
	    		calendar.set(Calendar.HOUR_OF_DAY, 0);
	    		calendar.set(Calendar.MINUTE, 0);
	    		dateSet = true;
	    	}
			hasDate = true;	
			updateFieldsFromCalendar();
			invalidate();	
		}
    }

  /**
    * Gets the input mode that was associated with a previous
    * <code>setInputMode()</code> call.
    *
    * @return input mode for this <code>DateField</code>
    *
    * @see #setInputMode
    */
  public int getInputMode() {	
		return inputMode;
	}

  /**
    * Sets the input mode.  The <code>mode</code> parameter must be
    * DATE, TIME, or DATE_TIME.
    *
    * @param mode the new input mode (DATE, TIME, or DATE_TIME)
    *
    * @throws IllegalArgumentException if the mode is not one
    * of the given legal values
    *
    * @see #getInputMode
    */
  public void setInputMode(int mode) {
	  if (mode!=DATE && mode!=TIME && mode!=DATE_TIME)
		 throw new IllegalArgumentException(decode(""));
	  synchronized (Display.LCDUILock) {
			switch (mode) {
				case DATE :
					if (dateFields==null) dateFields = createDateInputFields();
					break;

				case DATE_TIME :
					if (dateFields==null) dateFields = createDateInputFields();					
				
				case TIME :
					if (timeFields==null) timeFields = createTimeInputFields();					
					break;

				default :
					break;
			}
			inputMode = mode;						
			invalidate();
		}
  }

  void saveDate(Date date){
	    hasDate = true;
	    calendar.setTime(date);
	    updateFieldsFromCalendar(); 
	    invalidate();
  }  
  
  int callMinimumWidth(){
	  if(inputMode == DATE){
		  activeFields = dateFields;
		  hasDate = true;
		  return getInputWidth();
	  }
	  if(inputMode == TIME){
		  activeFields = timeFields;
		  hasDate = true;
		  return getInputWidth();
	  }
	  int width = 0;
	  return getInputWidth();	  
  }

  private int getInputWidth(){
	  return getInputWidth(inputMode);
  }
	
  
  private int getInputWidth(int mode){
	  if(mode == DATE)
		  return fieldWidth + dateIcon.getWidth() + 4;
	  if(mode == TIME)
		  return fieldWidth + timeIcon.getWidth() + 4;
	  return 2*fieldWidth + timeIcon.getWidth() + dateIcon.getWidth() + 8;
  }
  
  
   
/**
 * control if the index passed is inside a field and in this case set the 
 * <b>focusIndex</b> to that field
 * @param mode the mode
 * @param x the x coordinate relative to the item
 * @param y the y coordinate relative to the item
 * @return the index of the field selected if is inside a field, -1 otherwise
 */
private int insideField(int mode,int x, int y){
	int index = -1;
	
	int offsetX = 0;
	Font font = Font.getFont(0,Font.STYLE_BOLD,0);
	font.getHeight();
	if(mode == DATE){
		offsetX = dateX;
	} else{
		offsetX = timeX;
	}
	
	index = -1;
	int i=0;
	DateTimePart[] fields = dateFields;
	if(mode == TIME)
		fields = timeFields;
	else
		fields = dateFields;
	while(i<fields.length){
		int widthItem = fields[i].measure(font.getImpl());
		if(x >= offsetX && x <= (offsetX + widthItem)
			&& y >= 0 && y <= dateIcon.getHeight()){		//height
			index = i;
			focusIndex = index;
			break;
		}
		offsetX += widthItem;
		i++;
	}
	return index;
}

/**
 * Selects the field at the given index of the active fields and
 * deselects all the others
 * @param index the index of the field to select; 0 if out of range
 */
private void focusPointedField(int index){
	boolean accFocus = false;
	
	if(inputMode == DATE_TIME){
		if(activeFields == timeFields){
			if(dateFields != null) {
				for(int i=0;i < dateFields.length;i++){
					dateFields[i].setSelected(false);
				}
			}
		} else{
			if(timeFields != null) {
				for(int i=0;i < timeFields.length;i++){
					timeFields[i].setSelected(false);
				}	
			}
		}
	}
	
	if(index > activeFields.length - 1){
		index = 0;
	}
	focusIndex = index;
	
	for(int i=0;i < activeFields.length;i++){
		if(i == index && activeFields[i].isSelected())
			accFocus = true;
		
		activeFields[i].setSelected(i == index);	
	}
	
	if (accFocus){
		if (inputMode == TIME && !timeSet || inputMode == DATE && !dateSet){
			updateFieldsFromCalendar();
		} else
			if (inputMode == DATE_TIME && (activeFields == dateFields && !dateSet
					|| activeFields == timeFields && !timeSet))
				updateFieldsFromCalendar(true);
	}
}

/**
 * 
 * @param x the x coordinate relative to the item
 * @param y the y coordinate relative to the item
 */
void callPointerPressed(int x, int y){
	super.callPointerPressed(x,y);
	timePressed = false;
	datePressed = false;
	int answer = -1;
	pointerState.fieldIndex = -1;
	pointerState.pressedTarget = -1;
	pointerState.pressedSide = -1;
	if(inputMode == DATE){
		answer = insideField(DATE,x,y);
		if(x > fieldWidth && x <= (fieldWidth + dateIcon.getWidth())
			&& y >= 0 && y <= dateIcon.getHeight()){
			datePressed = true;		
			pointerState.pressedTarget = DATE;
		}
		pointerState.fieldIndex = answer;
	} else
		if(inputMode == TIME){
			answer = insideField(TIME,x,y);
			if(x > fieldWidth && x <= (fieldWidth + timeIcon.getWidth())
				&& y >= 0 && y <= timeIcon.getHeight()){
				timePressed = true;
				pointerState.pressedTarget = TIME;
			}
			pointerState.fieldIndex = answer;
		} else
			if(inputMode == DATE_TIME){
				answer = insideField(TIME,x,y);
				if(answer != -1){
					pointerState.pressedSide = TIME;
				} else{
					answer = insideField(DATE,x,y);
					if(answer != -1){
						pointerState.pressedSide = DATE;
					}
				}
				if(x > fieldWidth && x <= (fieldWidth + timeIcon.getWidth())
					&& y >= 0 && y <= timeIcon.getHeight()){
					timePressed = true;
					pointerState.pressedTarget = TIME;
				} else
					if(x > 2*fieldWidth + timeIcon.getWidth() + 4 && x <= (2*fieldWidth + dateIcon.getWidth() + timeIcon.getWidth() + 8)
							&& y >= 0 && y <= timeIcon.getHeight()){
						datePressed = true;
						pointerState.pressedTarget = DATE;
					}
				pointerState.fieldIndex = answer;
			}
	if(answer != -1){
		repaint();
	}
}

/**
 * 
 * @param x the x coordinate relative to the item
 * @param y the y coordinate relative to the item
 */
void callPointerReleased(int x, int y){
	super.callPointerReleased(x,y);	
	datePressed = false;
	timePressed = false;
		
	int answerPressReleased = pointerState.fieldIndex;
	int targetPressReleased = pointerState.pressedTarget;
	int sidePressReleased = pointerState.pressedSide;
	
	
	datePressed = false;
	timePressed = false;
	int answer = -1;
	if(inputMode == DATE){
		answer = insideField(DATE,x,y);
		if(x > fieldWidth && x <= (fieldWidth + dateIcon.getWidth())
			&& y >= 0 && y <= dateIcon.getHeight()){	
			if(!dateSet) focusIndex = 0;
			initializeFields();
			activeFields = dateFields;
			focusPointedField(focusIndex);
		} else
			if(answerPressReleased == answer && answer != -1){
				activeFields = dateFields;
				focusPointedField(answer);
			}
	} else
		if(inputMode == TIME){
			answer = insideField(TIME,x,y);
			if(x > fieldWidth && x <= (fieldWidth + timeIcon.getWidth())
				&& y >= 0 && y <= timeIcon.getHeight()){	
				if (targetPressReleased == TIME){
					if(!timeSet) focusIndex = 0;
					initializeFields();
					activeFields = timeFields;	
					focusPointedField(focusIndex);
				}
			} else
				if(answerPressReleased == answer && answer != -1){	
					activeFields = timeFields;
					focusPointedField(answer);
				}
		} else
			if(inputMode == DATE_TIME){
				answer = insideField(TIME,x,y);
				if(answer != -1 && sidePressReleased == TIME){
					activeFields = timeFields;
				} else{
					if (sidePressReleased == DATE){
					answer = insideField(DATE,x,y);
					if(answer != -1){				
						activeFields = dateFields;				
					}
					}
				}
				if(x > fieldWidth && x <= (fieldWidth + timeIcon.getWidth())
						&& y >= 0 && y <= timeIcon.getHeight()){	
					if(!timeSet) focusIndex = 0;
					initializeFields();
					activeFields = timeFields;
					focusPointedField(focusIndex);
				} else
					if(x > 2*fieldWidth + timeIcon.getWidth() + 4 && x <= (2*fieldWidth + dateIcon.getWidth() + timeIcon.getWidth() + 8)
							&& y >= 0 && y <= timeIcon.getHeight()){
						if(!dateSet) focusIndex = 0;
						initializeFields();
						activeFields = dateFields;
						focusPointedField(focusIndex);
					} else
						if(answer != -1 && (answerPressReleased == answer
								&& (sidePressReleased == TIME || sidePressReleased == DATE))){	
							initializeFields();
							focusPointedField(answer);			
						}
			}
	if(answer != -1){
		repaint();
	}
}

/**
 * Chooses the active fields from the x coordinate in DATE_TIME mode
 * @param x the x coordinate relative to the item
 * @param y the y coordinate relative to the item
 */
private void setActiveField(int x, int y){
	if(inputMode == DATE_TIME){
		if(x <= fieldWidth){
			activeFields = timeFields;
		} else
			if(x > fieldWidth &&  x < (fieldWidth + timeIcon.getWidth())){  
				activeFields = timeFields;
			} else
				if(x >= (fieldWidth + timeIcon.getWidth()) && x < (2*fieldWidth + timeIcon.getWidth())){	 
					activeFields = dateFields;
				} else{
					activeFields = dateFields;
				}
	}
}

/**
 * 
 * @param x the x coordinate relative to the item
 * @param y the y coordinate relative to the item
 */
void callPointerDragged(int x, int y){
	super.callPointerDragged(x,y);
	
}

int callPreferredWidth(int w){
	return callMinimumWidth();
}

int callMinimumHeight(){
	return callPreferredHeight(-1);
}

int callPreferredHeight(int w){
	return fieldHeight;
}

void callPaint(Graphics g, int w, int h){
	super.callPaint(g,w,h);
	g.setFont(Font.getFont(0,Font.STYLE_BOLD,0));
	if(inputMode == DATE){
		paintField(g,dateFields,DATE,0,0,
				CapControl().isFocused());
	} else	
		if(inputMode == TIME){
			paintField(g,timeFields,TIME,0,0,
					CapControl().isFocused());
		} else 
			if(inputMode == DATE_TIME){
				paintField(g,timeFields,TIME,0,0,
						CapControl().isFocused() && activeFields == timeFields);
				paintField(g,dateFields,DATE,getInputWidth(TIME),0,
						CapControl().isFocused() && activeFields == dateFields);
			}

}

/**
 * Moves the focus between the fields: LEFT goes to the previous field,
 * RIGHT to the next one.
 */
boolean callTraverse(int dir, int viewportWidth, int viewportHeight,
		int[] visRect_inout) {
	super.callTraverse(dir, viewportWidth, viewportHeight, visRect_inout);
	
	boolean ans = false;
	if(visRect_inout != null){
		visRect_inout[1] = 0;
		visRect_inout[0] = 0;
		visRect_inout[2] = CapControl().getContent().getSize().dx;
		visRect_inout[3] = CapControl().getContent().getSize().dy;
	}
	
	
	int max = 1;
	if(inputMode == DATE_TIME) max = 2;
	
	boolean error = false;
	if(dir == Canvas.LEFT){
		error = !activeFields[focusIndex].isValid();
		activeFields[focusIndex].setSelected(false);
		if(inputMode == DATE_TIME && activeFields == timeFields && !timeSet){
			activeFields = dateFields;
			focusIndex = activeFields.length-1;
			ans = true;
		} else if(inputMode == DATE_TIME && activeFields == dateFields && !dateSet){
			activeFields = timeFields;
			focusIndex = activeFields.length-1;
			ans = true;
		} else if(focusIndex == 0 && (flags & 0x4000)!=0x4000){ 
			if(inputMode == DATE_TIME){
				if(activeFields == dateFields)
					activeFields = timeFields;
				else
					activeFields = dateFields;
			}
			focusIndex = activeFields.length-1;
			ans = true;
		} else{
			if(focusIndex != 0){
				focusIndex -=1;
				ans = true;
			}
		}	
		if(ans){
			initializeFields();
			activeFields[focusIndex].setSelected(true);
		} else
			activeFields[focusIndex].setSelected(false);
	} else if(dir == Canvas.RIGHT){
		error = !activeFields[focusIndex].isValid();
		activeFields[focusIndex].setSelected(false);
		if(inputMode == DATE_TIME && activeFields == timeFields && !timeSet){
			activeFields = dateFields;
			focusIndex = 0;
			ans = true;
		} else if(inputMode == DATE_TIME && activeFields == dateFields && !dateSet){
			activeFields = timeFields;
			focusIndex = 0;
			ans = true;
		} else if(focusIndex == activeFields.length-1 && (flags & 0x4000)!=0x4000){
			if(inputMode == DATE_TIME){
				if(activeFields == timeFields)
					activeFields = dateFields;
				else
					activeFields = timeFields;
			}
			focusIndex = 0;
			ans = true;
			
		} else if(focusIndex != activeFields.length-1){
			focusIndex +=1;
			ans = true;
		}
		if(ans){
			initializeFields();
			activeFields[focusIndex].setSelected(true);
		} else
			activeFields[focusIndex].setSelected(false);
	}
	if(error) AlertType.ERROR.playSound(getOwner().currentDisplay);
	repaint();
	return ans;
}	

void callKeyPressed(int code){
	boolean error = false;
	switch (code) {
			case Canvas.KEY_NUM0 :
			case Canvas.KEY_NUM1 :
			case Canvas.KEY_NUM2 :
			case Canvas.KEY_NUM3 :
			case Canvas.KEY_NUM4 :
			case Canvas.KEY_NUM5 :
			case Canvas.KEY_NUM6 :
			case Canvas.KEY_NUM7 :
			case Canvas.KEY_NUM8 :
			case Canvas.KEY_NUM9 :
				int answer = 0;
				initializeFields();
				answer = activeFields[focusIndex].handleKey((char)code);
				if(answer == -1)
					error = true;
				if (answer != 0){
					activeFields[focusIndex].setSelected(false);
					if(focusIndex == activeFields.length-1){
						if(inputMode == DATE_TIME){
							if(activeFields == timeFields)
								activeFields = dateFields;
							else
								activeFields = timeFields;
						}
						focusIndex = 0;
					}
					else{focusIndex++;}
					activeFields[focusIndex].setSelected(true);
				}	
				break;
			case 10 :
				// line feed: only initializes the fields
				initializeFields();
				break;
			default :
				return;
		}
	if(error) AlertType.ERROR.playSound(getOwner().currentDisplay);
	repaint();
	try{			
		updateCalendarFromFields();
		
	}catch (Throwable e)
	{
		
		
	}
		
}

void callKeyTyped(char c){
	callKeyPressed(c);	
}

/** 
 * Updates the calendar when a field changes
 */
void updateCalendarFromFields(){
	boolean changed = false;
	int day,month,year,minute,hour,oldDay,oldMonth,oldYear,oldMin,oldHour;
	
	if(inputMode == DATE || inputMode == DATE_TIME){
		// part types: 3 day, 4 month, 5 year
		day = getField(dateFields,3).getValue();
		month = getField(dateFields,4).getValue();
		year = getField(dateFields,5).getValue();
		
		oldDay = calendar.get(Calendar.DATE);
		oldMonth = calendar.get(Calendar.MONTH)+1;
		oldYear =calendar.get(Calendar.YEAR);
		
		calendar.set(Calendar.DATE,day);
		calendar.set(Calendar.MONTH,month - 1);
		calendar.set(Calendar.YEAR,year);
		if(day != oldDay || month != oldMonth || year!= oldYear)
			changed = true;
	}
	if(inputMode == TIME || inputMode == DATE_TIME){
		// part types: 1 minute, 2 hour
		minute = getField(timeFields,1).getValue();
		hour = getField(timeFields,2).getValue();
		
		oldMin = calendar.get(Calendar.MINUTE);
		oldHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		calendar.set(Calendar.MINUTE,minute);
		calendar.set(Calendar.HOUR_OF_DAY,hour);
		if(minute != oldMin || hour != oldHour)
			changed = true;
	}
	
	if(!hasDate)
		hasDate = true;

	if(changed)
		((Form)getOwner()).itemStateChanged(this);
}
    
    
/**
 * Updates all the fields from the calendar
 */
void updateFieldsFromCalendar(){
	updateFieldsFromCalendar(false);
}

/**
 * Updates the fields from the calendar
 * @param partial in DATE_TIME mode, update only the active fields
 */
void updateFieldsFromCalendar(boolean partial){
	if(inputMode == DATE || (partial && inputMode == DATE_TIME&& activeFields == dateFields) || (!partial && inputMode == DATE_TIME)){
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH)+1;
		int year = calendar.get(Calendar.YEAR);
		
 		getField(dateFields,3).setValue(day);
		getField(dateFields,4).setValue(month);
		getField(dateFields,5).setValue(year);
		dateSet = true;
	}
	if(inputMode == TIME || (partial && inputMode == DATE_TIME&& activeFields == timeFields) || (!partial && inputMode == DATE_TIME)){
		int min = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		getField(timeFields,1).setValue(min);
		getField(timeFields,2).setValue(hour);
		timeSet = true;
	}	
	repaint();
}
    
/**
 *Initializes the fields and sets the first activeFields to focused
 */
private void initializeFields(){
	if((inputMode == DATE || inputMode == DATE_TIME) && !dateSet){
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH)+1;
		int year = calendar.get(Calendar.YEAR);		
		
 		getField(dateFields,3).setValue(day);
		getField(dateFields,4).setValue(month);
		getField(dateFields,5).setValue(year);
		dateSet = true;
		focusPointedField(0);
		activeFields[0].setSelected(true);
	}
	
	if((inputMode == TIME || inputMode == DATE_TIME) && !timeSet){
		int min = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		getField(timeFields,1).setValue(min);
		getField(timeFields,2).setValue(hour);
		timeSet = true;
		focusPointedField(0);
		activeFields[0].setSelected(true);
	}
	fieldsInitialized = true;
}
    
    
/**
 * Gets the field that match the type and return null if not exists
 * @param parts
 * @param partType
 * @return
 */
static DateTimePart getField(DateTimePart[] parts, int partType) {
    int l = 0;
    DateTimePart field = null;

    for (int i = 0; i < parts.length; i++) {
	if (parts[i].getType() == partType) {
	    field = parts[i];
	    break;
	}
    }
    return field;
}


static int getFieldOffset(DateTimePart[] parts, DateTimePart fieldAt) {
    int l = 0;
    int offset = 0;

    for (int i = 0; i < parts.length; i++) {
	if (parts[i] == fieldAt) {
	    offset = i;
	    break;
	}
    }
    return offset;
}
/**
 * Draws inset rectangle
 * @param g
 * @param x
 * @param y
 * @param width
 * @param height
 */
void drawBorders(Graphics g, int x, int y, int width, int height) {
	WidgetBorders.drawInsetBorder(
    		g.getImpl(),	
			x,
    		y+g.getY()+g.getTranslateY(),
    		width,
    		height);
}

/*
 * Create the date fields according to short format
 */
private DateTimePart[] createDateInputFields() {
    String format = decode("");
    
    	DateTimePart[] inputFields = new DateTimePart[3];
    	int offset = 0, last = 0;
    	for (int i = 0; i < format.length() && offset < inputFields.length; i++) {
    	    switch (format.charAt(i)) {
    	    case 'm':
    	    case 'M':
    		if (last != 4) {
    		    inputFields[offset] = new DateTimePart(4, 1, 12, false);
    		    last = 4;
    		    offset++;
    		}

    		break;

    	    case 'd':
    	    case 'D':
    		if (last != 3) {
    		    inputFields[offset] = new DateTimePart(3, 1, 31, false);
    		    last = 3;
    		    offset++;
    		}

    		break;

    	    case 'y':
    	    case 'Y':
    		if (last != 5) {
    		    inputFields[offset] = new DateTimePart(5, 0, 0, false);
    		    last = 5;
    		    offset++;
    		}

    		break;

    	    default:
    		if (offset != 0) {
    		    inputFields[offset - 1].addSeparator(format.charAt(i));
    		}
    		break;
    	    }

    	}
    	return inputFields;
    }

/*
 * Create the time fields according to short format
 */
private DateTimePart[] createTimeInputFields() {
	String format = decode("");
    DateTimePart[] inputFields = new DateTimePart[2];
    int offset = 0, last = 0;

    for (int i = 0; i < format.length() && offset < inputFields.length; i++) {
	switch (format.charAt(i)) {
	case 'H':
	case 'h':
	    if (last != 2) {
		inputFields[offset] = 
			new DateTimePart(2, 0, 23, false);
		last = 2;
		offset++;
	    }

	    break;

	case 'M':
	case 'm':
	    if (last != 1) {
		inputFields[offset] = 
			new DateTimePart(1, 0, 59, false);
		last = 1;
		offset++;
	    }

	    break;

	default:
	    if (offset != 0) {
		inputFields[offset - 1].addSeparator(format.charAt(i));
	    }

	    break;
	}

    }

    return inputFields;
}



void ComputeContentMinimumSize() {
	contentMinimumSize.dx = callMinimumWidth();
	contentMinimumSize.dy = callMinimumHeight();
}

 void ComputeContentPreferredSizeL() {
	contentPreferredSize.dx = callPreferredWidth(-1);
	contentPreferredSize.dy = callPreferredHeight(-1);
}
 
boolean MustBeAloneOnRow() {
	return (flags & 0x4000)>0?false:true;
}

boolean IsSelectable() {
	return true;
}

void SetFocus(boolean focus, int dir, boolean callCallBack) {
	if(focus){
		
		if(inputMode == TIME || inputMode == DATE_TIME)
			activeFields = timeFields;
		else
			activeFields = dateFields;
		focusIndex = 0;
		switch(dir){
		case Canvas.LEFT:
		case Canvas.UP:
			if(inputMode == DATE_TIME){
				activeFields = dateFields;
			}
			if(fieldsInitialized)
				focusPointedField(activeFields.length-1);
			break;
			
		case Canvas.DOWN:
		case Canvas.RIGHT:
			if(fieldsInitialized)
				focusPointedField(0);
			break;
		}
	} else{
		for(int i=0;i<activeFields.length;i++)
			activeFields[i].setSelected(false);
	}
	super.SetFocus(focus,dir,callCallBack);	
}

/**
 * Paint a single field on a graphics
 * @param g
 * @param parts
 * @param calendarType
 * @param offsetX
 * @param offsetY
 * @param focus
 */
private void paintField(Graphics g,DateTimePart[] parts,
		int calendarType,
		int offsetX,int offsetY,boolean focus){
	
	int offx = offsetX;
	int offy = 0;
		
	int delta = (fieldHeight-g.getFont().getHeight())/2;
			
	if((calendarType == DATE && !dateSet) || (calendarType == TIME && !timeSet)){
		String label;
		if(calendarType == DATE)
			label = decode("");
		else
			label = decode("");
		
		int widthLabel = g.getFont().stringWidth(label);
		int deltaPos = (fieldWidth - widthLabel)/2;
		
		drawBorders(g,offx,offsetY,fieldWidth,fieldHeight);		
		
		int nx = offx+deltaPos;
				
		g.setColor(UIConstants.SHADOW_COLOR);
		g.getImpl().drawString(label,nx, offsetY+offy+delta, 48);
		
		if(focus){
			int widthArrow = g.getFont().charWidth('<');
						
			g.setColor(0xFF0851DE); 
			g.getImpl().fillRect(nx+widthArrow-2, offsetY+offy+4, widthLabel-2*widthArrow+2, fieldHeight-8);
			
			g.setColor(UIConstants.WHITE_COLOR);
			g.getImpl().drawString(label.substring(1,5),nx+widthArrow,offsetY+offy+delta, 48);			
		}
		
		if(calendarType == DATE)
			dateX = nx;
		else
			if(calendarType == TIME)
				timeX = nx;
	} else{
		drawBorders(g,offx,offsetY,fieldWidth,fieldHeight);
		
		int widthPart = 0;
		for(int i=0;i<parts.length;i++){
			widthPart += parts[i].measure(g.getFont().getImpl());
		}
		
		int offset = (fieldWidth-widthPart)/2;
		
		offset += offx;
		if(calendarType == DATE)
			dateX = offset;
		else
			if(calendarType == TIME)
				timeX = offset;
		
		for(int i=0;i<parts.length;i++){
			offset += parts[i].draw(g.getImpl(),offset,offsetY+g.getY()+g.getTranslateY()+delta)-2;			
		}
	}
	Image icon = dateIcon;
	int offsetIcon = offx+(fieldWidth+2);
	if(calendarType == TIME) icon = timeIcon;
	int delta1=0;
	if((calendarType == TIME && timePressed) || (calendarType == DATE && datePressed)) delta1 = 1;
	int delta2=delta1;
	int deltaHeight = (fieldHeight-icon.getHeight())/2;
	
	g.getImpl().drawImage(icon.getImpl(),offsetIcon+delta1,offy+deltaHeight+delta2,Graphics.TOP|Graphics.LEFT);
	
}

void callHideNotify() {
	super.callHideNotify();
	
	if (activeFields != null) {
	    for (int k = 0; k < activeFields.length; k++) {
		activeFields[k].setSelected(false);
	    }
	}
	
}



// XORs each character with a key that repeats every five characters
private static String decode(String value) {
	char []str =value.toCharArray();
	int i = 0;
	while (i<str.length)
	{
		int keychar;
		if (i%5==0) keychar = 0x60;
		else if (i%5==1) keychar = 0x08;
		else if (i%5==2) keychar = 0x39;
		else if (i%5==3) keychar = 0x12;
		else keychar = 0x59;
		str[i] = (char)(str[i]^keychar);
		i++;
	}
	return new String(str);
}

}
