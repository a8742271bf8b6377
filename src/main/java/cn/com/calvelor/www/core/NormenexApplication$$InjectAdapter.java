/*
 * Dagger 1 adapter that builds NormenexApplication objects and fills their fourteen @Inject
 * fields. The linker first calls attach, which looks up one Binding per dependency by its
 * class-name key. It then calls getDependencies, which reports all of them as injection-time
 * dependencies. After that, get creates the object with its no-argument constructor and hands it
 * to injectMembers, which copies each binding's value into the matching package-private field.
 * attach must run before get or injectMembers, because until then every binding field is null.
 */
package cn.com.calvelor.www.core;

import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.RetryManager;
import cn.com.calvelor.www.manager.SearchManager;
import cn.com.calvelor.www.manager.SupportFeatureManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.manager.UpYunManager;

import com.google.common.eventbus.EventBus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class is able to get instances via injections.
 */
public final class NormenexApplication$$InjectAdapter extends Binding<NormenexApplication> implements Provider<NormenexApplication>, MembersInjector<NormenexApplication> {
    /**
     * Binding handles resolved in attach and read in injectMembers, one per injected field of
     * NormenexApplication and in the same order.
     */
    private Binding<Token> tokenBinding;
    private Binding<AccountManager> accountManagerBinding;
    private Binding<SharedPreferencesSetting> sharedPreferencesSettingBinding;
    private Binding<EventBus> eventBusBinding;
    private Binding<FileManager> fileManagerBinding;
    private Binding<JsonManager> jsonManagerBinding;
    private Binding<LineManager> lineManagerBinding;
    private Binding<SearchManager> searchManagerBinding;
    private Binding<UpYunManager> upYunManagerBinding;
    private Binding<ContractManager> contractManagerBinding;
    private Binding<RetryManager> retryManagerBinding;
    private Binding<IMManager> imManagerBinding;
    private Binding<SupportFeatureManager> supportFeatureManagerBinding;
    private Binding<TravelManager> travelManagerBinding;

    /**
     * The first key is the one this adapter provides instances under, and the "members/" key is
     * the one it injects existing instances under. false marks the binding as not a singleton, so
     * each get call builds a new object. The class argument records who needs the binding.
     */
    public NormenexApplication$$InjectAdapter() {
        super("cn.com.calvelor.www.core.NormenexApplication", "members/cn.com.calvelor.www.core.NormenexApplication", false, NormenexApplication.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name and must match the key the
        // application's modules bind it under. NormenexApplication.class is passed as the
        // requiring type, and this adapter's class loader is used to load the binding.
        tokenBinding = (Binding<Token>) linker.requestBinding("cn.com.calvelor.www.manager.Token", NormenexApplication.class, getClass().getClassLoader());
        accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("cn.com.calvelor.www.manager.AccountManager", NormenexApplication.class, getClass().getClassLoader());
        // SharedPreferencesSetting is resolved in the same package as NormenexApplication.
        sharedPreferencesSettingBinding = (Binding<SharedPreferencesSetting>) linker.requestBinding("cn.com.calvelor.www.core.SharedPreferencesSetting", NormenexApplication.class, getClass().getClassLoader());
        // EventBus is a Guava type, so its key is the library's class name rather than one in the
        // app's packages.
        eventBusBinding = (Binding<EventBus>) linker.requestBinding("com.google.common.eventbus.EventBus", NormenexApplication.class, getClass().getClassLoader());
        fileManagerBinding = (Binding<FileManager>) linker.requestBinding("cn.com.calvelor.www.manager.FileManager", NormenexApplication.class, getClass().getClassLoader());
        jsonManagerBinding = (Binding<JsonManager>) linker.requestBinding("cn.com.calvelor.www.manager.JsonManager", NormenexApplication.class, getClass().getClassLoader());
        lineManagerBinding = (Binding<LineManager>) linker.requestBinding("cn.com.calvelor.www.manager.LineManager", NormenexApplication.class, getClass().getClassLoader());
        searchManagerBinding = (Binding<SearchManager>) linker.requestBinding("cn.com.calvelor.www.manager.SearchManager", NormenexApplication.class, getClass().getClassLoader());
        upYunManagerBinding = (Binding<UpYunManager>) linker.requestBinding("cn.com.calvelor.www.manager.UpYunManager", NormenexApplication.class, getClass().getClassLoader());
        contractManagerBinding = (Binding<ContractManager>) linker.requestBinding("cn.com.calvelor.www.manager.ContractManager", NormenexApplication.class, getClass().getClassLoader());
        retryManagerBinding = (Binding<RetryManager>) linker.requestBinding("cn.com.calvelor.www.manager.RetryManager", NormenexApplication.class, getClass().getClassLoader());
        // IMManager is looked up under its im.manager package, not the manager package used by
        // most of the other keys.
        imManagerBinding = (Binding<IMManager>) linker.requestBinding("cn.com.calvelor.www.im.manager.IMManager", NormenexApplication.class, getClass().getClassLoader());
        supportFeatureManagerBinding = (Binding<SupportFeatureManager>) linker.requestBinding("cn.com.calvelor.www.manager.SupportFeatureManager", NormenexApplication.class, getClass().getClassLoader());
        travelManagerBinding = (Binding<TravelManager>) linker.requestBinding("cn.com.calvelor.www.manager.TravelManager", NormenexApplication.class, getClass().getClassLoader());
    }

    /**
     * Used internally retrieve any bindings at injection time for any dependencies
     * members may have.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        // Every binding is an inject-time dependency and none is needed to construct the object,
        // because NormenexApplication has only field injection and a no-argument constructor.
        injectBindings.add(tokenBinding);
        injectBindings.add(accountManagerBinding);
        injectBindings.add(sharedPreferencesSettingBinding);
        injectBindings.add(eventBusBinding);
        injectBindings.add(fileManagerBinding);
        injectBindings.add(jsonManagerBinding);
        injectBindings.add(lineManagerBinding);
        injectBindings.add(searchManagerBinding);
        injectBindings.add(upYunManagerBinding);
        injectBindings.add(contractManagerBinding);
        injectBindings.add(retryManagerBinding);
        injectBindings.add(imManagerBinding);
        injectBindings.add(supportFeatureManagerBinding);
        injectBindings.add(travelManagerBinding);
    }

    /**
     * Returns a fully-injected instance of this class.
     */
    @Override
    public NormenexApplication get() {
        // The object is built without arguments and only then receives its dependencies, so
        // nothing injected is available inside the constructor.
        NormenexApplication result = new NormenexApplication();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@literal @}Inject annotated fields in the given instance.
     */
    @Override
    public void injectMembers(NormenexApplication object) {
        // Each get returns whatever that binding's scope gives, either a shared or a new instance.
        // The fields can be assigned directly only because they are package-private and this
        // adapter is in the same package.
        object.token = tokenBinding.get();
        object.accountManager = accountManagerBinding.get();
        object.sharedPreferencesSetting = sharedPreferencesSettingBinding.get();
        object.eventBus = eventBusBinding.get();
        object.fileManager = fileManagerBinding.get();
        object.jsonManager = jsonManagerBinding.get();
        object.lineManager = lineManagerBinding.get();
        object.searchManager = searchManagerBinding.get();
        object.upYunManager = upYunManagerBinding.get();
        object.contractManager = contractManagerBinding.get();
        object.retryManager = retryManagerBinding.get();
        object.imManager = imManagerBinding.get();
        object.supportFeatureManager = supportFeatureManagerBinding.get();
        object.travelManager = travelManagerBinding.get();
    }
}
