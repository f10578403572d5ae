/*
 * Gathers the values typed into the info page and the property page into a ManagementPackData,
 * adds an en-US localization and one supported platform, then builds and registers an MPProject
 * through the wizard container on a worker thread. addPages hands both pages the selection stored
 * by init, which stays null if init has not run. A failure during creation is shown in an error
 * dialog and keeps the wizard open.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPManager;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.ManagementPackData;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class MPNewWizard extends Wizard implements INewWizard {
   
   private static final String WINDOW_TITLE = "New VMware Management Pack Project";
   
   private MPInfoPage infoPage;

   private MPPropertyPage propertyPage;

   private ISelection selection;

   public MPNewWizard() {
      // inserts the title for the wizard window
      setWindowTitle(WINDOW_TITLE);
      // Lets the container run the creation step with a progress monitor.
      setNeedsProgressMonitor(true);
   }
   
   @Override
   public void addPages() {
      infoPage = new MPInfoPage(selection);
      propertyPage = new MPPropertyPage(selection);
      // The add order is the order in which the pages appear in the wizard.
      addPage(infoPage);
      addPage(propertyPage);
   }


   @Override
   public boolean performFinish() {
      // Saves the information entered by the user in the page
      ManagementPackData mpData = new ManagementPackData();
      mpData.setProjectName(infoPage.getProjectName());
      mpData.setProjectLocation(infoPage.getProjectLocation());
      mpData.setProjectVersion(propertyPage.getProjectVersion());
      mpData.setProductMinimumVersion(propertyPage.getProductMinimumVersion());
      mpData.setProjectVendor(propertyPage.getProjectVendor());
      mpData.setProjectDescription(propertyPage.getProjectDescription());
      mpData.setProjectDisplayName(propertyPage.getProjectDisplayName());
      
      // Adds the default en-US localization and supported platform
      Locale locale = Locale.forLanguageTag("en-US");
      // Localization is an inner class, so it is created through mpData and tied to it. Its values
      // are copied from the project-level fields set above, so those setters must run first.
      ManagementPackData.Localization usLocalization = mpData.new Localization(locale);
      usLocalization.setDisplayName(mpData.getProjectDisplayName());
      usLocalization.setDescription(mpData.getProjectDescription());
      usLocalization.setVendor(mpData.getProjectVendor());
      
      mpData.addLocalization(usLocalization);
      mpData.addSupportedPlatform("Linux VA");
            
      // Reads only mpData and not any widget, because it runs off the UI thread. A CoreException
      // is wrapped because run may only throw InvocationTargetException or InterruptedException.
      IRunnableWithProgress op = new IRunnableWithProgress() {
         @Override
         public void run(IProgressMonitor monitor) throws InvocationTargetException {
            try {              
               // Creates a new project in the workspace...
               MPManager manager = MPPlugin.getMPManager();
               MPProject mpProject = new MPProject(mpData);
               manager.addProject(mpProject);
            }
            catch(CoreException e) {
               throw new InvocationTargetException(e);
            }
            finally {
               monitor.done();
            }
         }
      };
      try {
         // fork is true, so op runs in a separate thread; cancelable is false, so the user cannot
         // cancel it.
         getContainer().run(true, false, op);
      }
      catch(InterruptedException e) {
         // shows the error notice
         MessageDialog.openError(getShell(), "Project create Error",
               "Cannot create project by name " + mpData.getProjectName() + ". "
                     + e.getMessage());
         return false;
      }
      catch(InvocationTargetException e) {
         // unwraps the underlying exception
         Throwable realException = e.getTargetException();
         MessageDialog.openError(getShell(), "Project create Error",
               "Cannot create project by name " + mpData.getProjectName() + ". "
                     + realException.getMessage());
         return false;
      }
      // Returning true closes the wizard; returning false above keeps it open so the user can
      // retry.
      return true;
   }

   /**
    * Passes the user selection
    * 
    * @param workbench
    * @param aSelection class from the IStructuredSelection facade.
    */
   @Override
   public void init(IWorkbench workbench, IStructuredSelection aSelection) {
      // Kept only so addPages can pass it to both pages.
      this.selection = aSelection;
   }
}
