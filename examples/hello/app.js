var bridge = tabris.nativeBridge;
console.log('Hello from the example app');
bridge.create('root', 'tabris.Composite', {background: {type: 'color', color: [236, 239, 241]}});
bridge.create('box', 'tabris.Composite', {
  layoutData: {left: 24, top: 24, width: 160, height: 100},
  background: {type: 'color', color: [255, 87, 34]}
});
bridge.set('root', {children: ['box']});
bridge.create('tabris', 'tabris.Tabris', {contentView: 'root'});
console.log('The box is ' + JSON.stringify(bridge.get('box', 'bounds')));
