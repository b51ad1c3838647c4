/*
 * Menu area whose first key is labeled with the current speech language, read again from settings
 * after every flag update.
 */
package unnamed;

import android.content.Context;

import com.renlerix.voiceinput42shandian.R;

public class SpeechLanguagePad
  extends MenuArea
{
  public SpeechLanguagePad(Context context, InputView inputView, TouchController touchController)
  {
    super(context, inputView, touchController);
  }
  
  protected void updateLanguageText()
  {
    if ((menuContext.getOverlays() == null) || (items == null) || (items.size() <= 0) || (items.get(0) == null)) {
      return;
    }
    String languageLabel;
    // Setting 1 selects the Cantonese label. Any other value falls back to the Chinese one.
    switch (InputSettings.getSpeechLanguage())
    {
    case 1: 
      languageLabel = context.getString(R.string.cantonese_speech_language);
      break;
    default: 
      languageLabel = context.getString(R.string.chinese_speech_language);
      break;
    }
    ((KeyController)items.get(0)).getKeyData().setLabel(languageLabel);
    ((KeyController)items.get(0)).refreshKey(true);
  }
  
  @Override
  public void onUpdateFlags(int updateFlags)
  {
    // Runs after the base handling and ignores which flags changed.
    super.onUpdateFlags(updateFlags);
    updateLanguageText();
  }
}
