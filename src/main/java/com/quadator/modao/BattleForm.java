/*
 * Provides a chat input screen with a text field and a popup list of stock phrases. On the confirm
 * command, the typed text, or the selected phrase when nothing is typed, is stored in the chat
 * module that GameEngine.m_useOldChat selects. Both confirm and back then call m_parent.back(31).
 */
package com.quadator.modao;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class BattleForm extends Form implements CommandListener
{
  /**
   * The phrases are added to the choice group in this order, so the selected index points straight
   * into this array.
   */
  private static String[] CommonWord =
  {     
      "快点", 
      "给我加血", 
      "给我加蓝", 
      "大家好", 
      "我离开一会儿", 
      "我下线了，再见!", 
      "你够狠，小子", 
      "你太差了",
  };
  
  MainCanvas m_parent;
  Command    cmdsend;
  Command    cmdback;
  Command    cmdexp;
  Command    cmditem;
  StringItem m_stritem;
  TextField  m_textinput = null;
  ChoiceGroup m_choice;
  int        m_chn;
 
  public BattleForm(MainCanvas m)
  {
    super("");
    m_parent = m;
    setCommandListener(this);
    init();
  }

  public void commandAction(Command c, Displayable d)
  {        	  
      if(c == cmdsend)
      {
        String s = m_textinput.getString();
        
        // Read before the branch but used only when the text field is empty.
        int sel = m_choice.getSelectedIndex();
        if(s.length() > 0)
        {
            if(GameEngine.m_useOldChat)
                {
                   Chat.m_inputStr = s; 
                }
                else
                {
                   ChatNew.m_inputStr = s;
                }
          m_parent.back(31);
        }
        else
        {
            // no text typed: send the selected common phrase
            if(GameEngine.m_useOldChat)
            {
               Chat.m_inputStr = CommonWord[sel];
            }
            else
            {
               ChatNew.m_inputStr = CommonWord[sel];
            }
          m_parent.back(31);
        }
        
      }
      else if(c == cmdback)
      {
        m_parent.back(31);
      }
      
  }
  
  private void init()
  {
      setTitle("战斗聊天");
      // The field accepts at most 10 characters.
      m_textinput = new TextField("输入内容(10个字符以内):", "", 10, 2048);
      append(m_textinput);
      // Type 4 is Choice.POPUP, which keeps exactly one item selected while it has items, so
      // getSelectedIndex is always a valid CommonWord index.
      m_choice = new ChoiceGroup("常用短语", 4);
      for(int i = 0; i< CommonWord.length ; i++)
      {
          m_choice.append(CommonWord[i], null);
      }
      append(m_choice);
      cmdback = new Command("返回", 1, 1);    
      cmdsend = new Command("确定", 7, 1);
      addCommand(cmdsend);
      addCommand(cmdback);
  }
  
  public void clearInput()
  {
    m_textinput.setString("");
  }
  
  public String getInput()
  {
    return m_textinput.getString();
  }
  
  public void  setInput(String s1)
  { 
      // A null argument leaves the current text unchanged.
      if(s1 != null)
      {
        m_textinput.setString(s1);
      }
  }
  
  public void addInput(String add)
  {
      try
      {
          // Inserts at the caret; if the result would exceed the 10-character limit,
          // TextField.insert throws and the text stays as it was.
          m_textinput.insert(add, m_textinput.getCaretPosition());
      }
      catch(Exception e)
      {
         
      }
      
  }  

}
