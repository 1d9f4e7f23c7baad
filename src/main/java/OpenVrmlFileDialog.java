import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.SaveFileDialog;

/**
 * Asks the user for the name of the VRML file to write.
 */
public class OpenVrmlFileDialog
{
 static boolean askName(String[] name)
 {
  SaveFileDialog dlg=new SaveFileDialog();
  dlg.setTitle("Export to VRML 2.0");
  if (dlg.showDialog()!=DialogResult.OK)
   return false;
  name[0]=dlg.getFileName();
  return true;
 }
}
