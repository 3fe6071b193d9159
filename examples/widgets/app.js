var bridge = tabris.nativeBridge;
var previous = null;
function add(id, type, properties) {
  properties.layoutData = {left: 16, right: 16, top: previous ? [previous, 8] : 16};
  bridge.create(id, type, properties);
  tabris.on(id, 'select', function(event) { console.log(id + ' selected ' + JSON.stringify(event)); });
  previous = id;
}
bridge.create('root', 'tabris.Composite', {background: {type: 'color', color: [250, 250, 250]}});
add('text', 'tabris.TextView', {text: 'A <b>TextView</b> with <i>markup</i>', markupEnabled: true, font: {size: 18}});
add('button', 'tabris.Button', {text: 'Button', style: 'elevate'});
add('checkBox', 'tabris.CheckBox', {text: 'CheckBox', checked: true});
add('radioButton', 'tabris.RadioButton', {text: 'RadioButton', checked: true});
add('switch', 'tabris.Switch', {checked: true});
add('slider', 'tabris.Slider', {minimum: 0, maximum: 100, selection: 30});
add('progressBar', 'tabris.ProgressBar', {minimum: 0, maximum: 100, selection: 60});
bridge.set('root', {children: ['text', 'button', 'checkBox', 'radioButton', 'switch', 'slider', 'progressBar']});
bridge.create('tabris', 'tabris.Tabris', {contentView: 'root'});
console.log('Widgets shown');
