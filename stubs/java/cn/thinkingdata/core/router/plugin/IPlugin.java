// Stand-in for the ThinkingData SDK core's router plugin interface (not served): a module the router calls by path.
package cn.thinkingdata.core.router.plugin;

public interface IPlugin {
    void onMethodCall(MethodCall call);
}
